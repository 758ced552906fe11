/*
 * Supplier that returns the manager's cancellationChannel property each time it is invoked.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

internal class CancellationChannelProvider(private val manager: OnboardingManager2) : () -> Any {
    override fun invoke(): Any {
        return manager.cancellationChannel
    }
}
