/*
 * Job that ignores its argument and always returns the fixed string "SetupDevice".
 */
package app.onboarding

internal class SetupDeviceLabelJob {
    suspend operator fun invoke(arg: Any?): String {
        return "SetupDevice"
    }
}
