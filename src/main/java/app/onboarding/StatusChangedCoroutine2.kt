package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.OnStatusChangedCallbackInvoker
import com.zennolor.onboardingmanager.TAG
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Handles a status change: passes the status notify to the most recent pending
 * callback and then removes that callback.
 */
class StatusChangedCoroutine2(val manager: OnboardingManager2) {
    suspend operator fun invoke(event: Any?) {
        LogUtil.logDebugWithTag("TAG", OMUtility, "onStatusChanged(..)")
        // Any event that is not a Pair is dropped silently, so no callback runs or is removed.
        val parts = (event as? kotlin.Pair<*, *>) ?: return
        // Unlike the second element, this cast is unchecked and throws on a wrong type.
        val statusNotify = parts.first as OMStatusNotify
        OMUtility.writeLogD(TAG, "statusNotify: $statusNotify")
        // Anything other than OMNotifyData, including null, is passed on as null.
        val notifyData = parts.second as? OMNotifyData

        // Get the current callback from the stack
        val originCallback = manager.pendingCallbacks.peekLast()
        OMUtility.writeLogD(TAG, "originCallback is ${if (originCallback != null) "not null" else "null"}")

        // Dispatch callback.onStatusChanged on the Main dispatcher
        val s = manager.scope
        // Launched even when no callback is pending; the invoker receives the null callback.
        s.launch(
            context = Dispatchers.Main,
            block = OnStatusChangedCallbackInvoker(originCallback, statusNotify, notifyData)
        )

        // Remove callback after notification
        if (originCallback != null) {
            // Runs right after launch, not after the callback finishes, so removal never waits on
            // the Main dispatcher.
            manager.pendingCallbacks.remove(originCallback)
        }
    }
}
