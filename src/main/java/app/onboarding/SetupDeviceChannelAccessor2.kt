/*
 * A no-argument getter that returns the manager's setupDeviceChannel each time it is called.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

class SetupDeviceChannelAccessor2(
    val manager: OnboardingManager2
) : () -> Any? {
    override fun invoke(): Any? = manager.setupDeviceChannel
}
