/*
 * Ignores its argument and always returns "SetupDevice", the same string as SetupDeviceLabelJob.
 */
package app.onboarding

internal class SetupDeviceStepJob {
    suspend operator fun invoke(arg: Any?): String {
        return "SetupDevice"
    }
}
