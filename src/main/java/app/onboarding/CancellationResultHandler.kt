package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

/** Condition for a cancellation request; passes only when the request is `true`. */
class CancellationResultHandler(val manager: OnboardingManager2) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        OMUtility.writeLogD(TAG, ManagerLogText.finish(manager, StringBuilder().append("condition: Cancellation request(").append(event).append(") in ["), ']'))
        // Null and non-Boolean events yield false, as does the Boolean `false`.
        return (event as? Boolean) == true
    }
}
