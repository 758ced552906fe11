/*
 * Condition that logs the manager's current state and ignores its argument.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

internal class ErrorNotifyCondition(private val manager: OnboardingManager2) {
    operator fun invoke(arg: Any?): Boolean {
        OMUtility.writeLogD(
            TAG,
            "condition: Error notification in [${manager.currentState}] "
        )
        // Every call passes, so this condition accepts an error notification in any state.
        return true
    }
}
