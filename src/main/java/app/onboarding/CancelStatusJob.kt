/*
 * Job that ignores its argument and always returns the fixed string "Cancel".
 */
package app.onboarding

internal class CancelStatusJob {
    suspend operator fun invoke(arg: Any?): String {
        return "Cancel"
    }
}
