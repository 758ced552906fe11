/*
 * Guard that logs the argument with the manager's current state, then passes only for a Boolean
 * true.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

internal class CancelRequestCondition3(private val manager: OnboardingManager2) {
    operator fun invoke(arg: Any?): Boolean {
        OMUtility.writeLogD(
            TAG,
            "condition: Cancellation request($arg) in [${manager.currentState}]"
        )
        // The safe cast makes null, false or non-Boolean arguments all yield false.
        return (arg as? Boolean) == true
    }
}
