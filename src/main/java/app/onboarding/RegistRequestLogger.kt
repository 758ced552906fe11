/*
 * Serves as a condition for a Regist request, logging one debug line built from the manager and
 * approving it.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

/** Condition that logs a Regist request and always passes. */
class RegistRequestLogger(val manager: OnboardingManager2) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        // The event argument is never read, so every Regist event gets the same result.
        OMUtility.writeLogD(TAG, ManagerLogText.finish(manager, TagLogBuilder.newTaggedBuilder(TAG, "TAG", "condition: Regist request in ["), ']'))
        return true
    }
}
