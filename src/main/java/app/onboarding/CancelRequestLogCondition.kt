/*
 * Predicate that logs the incoming request with the manager's current state before deciding.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

internal class CancelRequestLogCondition(private val manager: OnboardingManager2) : (Any?) -> Boolean {
    override fun invoke(request: Any?): Boolean {
        OMUtility.writeLogD(TAG, "condition: Cancellation request($request) in [${manager.state}] ")
        // Only the Boolean true passes; null, false and every non-Boolean input return false.
        return request is Boolean && request
    }
}
