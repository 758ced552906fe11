/*
 * Suspending function with an empty body; calling it has no effect.
 */
package app.onboarding

internal suspend fun EmptyCoroutine() {}
