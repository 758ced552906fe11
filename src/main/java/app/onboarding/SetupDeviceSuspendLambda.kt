/*
 * Suspend callable that forwards its argument unchanged to the manager's
 * internalSetupDeviceByFixedSSID.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

class SetupDeviceSuspendLambda(private val manager: OnboardingManager2) {
    suspend operator fun invoke(value: Any?) {
        manager.internalSetupDeviceByFixedSSID(value)
    }
}
