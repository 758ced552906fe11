/*
 * Provider whose invocation returns the manager's statusNotifyChannel unchanged.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

internal class PrimaryStateProvider(private val manager: OnboardingManager2) {
    operator fun invoke() = manager.statusNotifyChannel
}
