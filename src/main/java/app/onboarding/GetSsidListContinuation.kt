/*
 * Resumes by calling the manager's internalGetSSIDList, ignoring the result passed in.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager

class GetSsidListContinuation(private val manager: OnboardingManager) {

    suspend fun resume(result: Any?) =
        manager.internalGetSSIDList()
}
