/*
 * Suspending wrapper that hands connectData unchanged to the manager's internalChangeSSID2.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

class ChangeSsidCoroutine2(val manager: OnboardingManager2) {
    suspend fun run(connectData: Any?) {
        manager.internalChangeSSID2(connectData)
    }
}
