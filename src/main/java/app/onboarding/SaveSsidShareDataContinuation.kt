/*
 * Resumes by calling saveSsidShareDataFromApp with all four arguments null, ignoring the result.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OnboardingManager

class SaveSsidShareDataContinuation(private val manager: OnboardingManager) {

    suspend fun resume(result: Any?) =
        manager.saveSsidShareDataFromApp(null, null, null, null)
}
