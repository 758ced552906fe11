/*
 * Condition check over an incoming event: it logs the event and the manager, then returns true
 * only for the Boolean true.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

class CancelRequestCondition2(private val manager: OnboardingManager2) : Function1<Any?, Any?> {
    override fun invoke(event: Any?): Any? {
        OMUtility.writeLogD(
            TAG,
            StringBuilder()
                .append("condition: Cancellation request(")
                .append(event)
                .append(") in [")
                .append(manager)
                .append(']')
                .toString()
        )
        // Null, false and every non-Boolean value give false, because a failed safe cast yields
        // null.
        return (event as? Boolean) == true
    }
}
