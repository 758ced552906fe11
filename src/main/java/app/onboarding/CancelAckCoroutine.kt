/*
 * Suspending function that only returns the fixed text "Cancel".
 */
package app.onboarding

internal suspend fun CancelAckCoroutine(): String {
    return "Cancel"
}
