package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG

/**
 * Condition for a cancellation request: `true` clears all pending requests and fails,
 * `false` passes, anything else fails.
 */
class CancellationRequestHandler(val manager: OnboardingManager2) : (Any?) -> Any? {
    override fun invoke(event: Any?): Any? {
        // Logs the raw event before it is examined.
        OMUtility.writeLogD(TAG, "condition: Cancellation request(${event}) in [${manager.currentState}] ")
        return when (event) {
            true -> {
                LogUtil.logDebugWithTag("TAG", OMUtility, "condition: Cancel all pending requests")
                // A `true` request empties the whole queue, then blocks the transition.
                manager.pendingRequests.clear()
                false
            }
            // Only the Boolean `false` passes; null and non-Boolean events fail.
            false -> true
            else -> false
        }
    }
}
