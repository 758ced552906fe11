package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import kotlin.jvm.functions.Function1

/**
 * Condition for a setup device request: the request is queued and the transition refused.
**/
private class SetupDeviceCondition(
    private val manager: OnboardingManager2
) : Function1<Any?, Boolean> {
    /**
     * Has a side effect: every call queues the data, so the same request evaluated twice is queued
     * twice.
     */
    override fun invoke(it: Any?): Boolean {
        OMUtility.writeLogD(TAG, "condition: Setup device request in [$manager]")
        OMUtility.writeLogD(TAG, "condition: Pending the request")
        // post the request to the queue
        manager.postRequest(it)
        // Always refuses the transition; the queued request is handled later when the queue is
        // drained.
        return false
    }
}
