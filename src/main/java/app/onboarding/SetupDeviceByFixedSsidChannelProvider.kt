/*
 * Supplier that returns the manager's setupDeviceByFixedSsidChannel property each time it is
 * invoked.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

internal class SetupDeviceByFixedSsidChannelProvider(private val manager: OnboardingManager2) : () -> Any {
    override fun invoke(): Any {
        return manager.setupDeviceByFixedSsidChannel
    }
}
