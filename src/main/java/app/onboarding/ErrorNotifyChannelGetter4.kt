/*
 * Turns the manager's errorNotifyChannel into a no-argument function that reads the property again
 * on every call.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

/** Returns [OnboardingManager2.errorNotifyChannel]. */
class ErrorNotifyChannelGetter4(val manager: OnboardingManager2) : () -> Any? {
    override fun invoke(): Any? = manager.errorNotifyChannel
}
