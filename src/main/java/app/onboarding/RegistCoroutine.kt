/*
 * Suspending wrapper that hands connectData unchanged to internalRegist.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager2

class RegistCoroutine(val manager: OnboardingManager2) {
    suspend fun run(connectData: Any?) {
        manager.internalRegist(connectData)
    }
}
