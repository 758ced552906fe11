/*
 * Predicate that logs a setup device request with the manager's current state.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

internal class SetupDeviceRequestCondition(private val manager: OnboardingManager2) : (Any?) -> Boolean {
    override fun invoke(request: Any?): Boolean {
        OMUtility.writeLogD(TAG, "condition: Setup device request in [${manager.state}]")
        // The request is never read, so every input, including null, is accepted.
        return true
    }
}
