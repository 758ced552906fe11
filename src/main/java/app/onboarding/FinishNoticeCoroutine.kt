/*
 * Suspending function that only returns the fixed text "Finish".
 */
package app.onboarding

internal suspend fun FinishNoticeCoroutine(): String {
    return "Finish"
}
