package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

/**
 * Supplier that returns the manager's statusNotifyChannel property each time it is invoked.
 */
internal class StatusNotifyChannelProvider(private val manager: OnboardingManager2) : () -> Any {
    override fun invoke(): Any {
        return manager.statusNotifyChannel
    }
}
