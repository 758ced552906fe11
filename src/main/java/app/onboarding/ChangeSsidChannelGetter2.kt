/*
 * Zero-argument function that reads the manager's changeSsidChannel afresh on each call.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

class ChangeSsidChannelGetter2(private val manager: OnboardingManager2) : Function0<Any?> {
    override fun invoke(): Any? = manager.changeSsidChannel
}
