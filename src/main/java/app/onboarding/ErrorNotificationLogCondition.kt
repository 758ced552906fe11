/*
 * Predicate that logs an error notification together with the manager's current state.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

internal class ErrorNotificationLogCondition(private val manager: OnboardingManager2) : (Any?) -> Boolean {
    override fun invoke(notify: Any?): Boolean {
        OMUtility.writeLogD(TAG, "condition: Error notification in [${manager.state}]")
        // The notify argument is never read, so every input, including null, returns true.
        return true
    }
}
