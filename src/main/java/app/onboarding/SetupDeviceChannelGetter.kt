/*
 * Zero-argument function that reads the manager's setupDeviceChannel afresh on each call.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

class SetupDeviceChannelGetter(private val manager: OnboardingManager2) : Function0<Any?> {
    override fun invoke(): Any? = manager.setupDeviceChannel
}
