/*
 * Suspending check: true when err is an IllegalStateException or a subclass of it.
 */
package app.onboarding

internal suspend fun GetStatusErrorCheckCoroutine(err: Throwable): Boolean {
    return err is IllegalStateException
}
