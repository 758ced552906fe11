/*
 * Logs a pending-request action, then hands the value unchanged to the manager's postRequest.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2

class PendRequestLambda(private val manager: OnboardingManager2) {
    suspend operator fun invoke(value: Any?) {
        LogUtil.logDebugWithTag("TAG", OMUtility, "action: Pending the request")
        manager.postRequest(value)
    }
}
