/*
 * Provider whose invocation returns the manager's cancellationChannel, not a state value.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

internal class CurrentStateProvider(private val manager: OnboardingManager2) {
    operator fun invoke() = manager.cancellationChannel
}
