/*
 * Suspending function that only returns the fixed text "Regist".
 */
package app.onboarding

internal suspend fun RegistNoticeCoroutine(): String {
    return "Regist"
}
