/*
 * Handles a status-change event by taking the last entry of the manager's pending callbacks and
 * the event's status notification and optional data. It starts a callback invoker for them on the
 * Default dispatcher in the manager's scope, then drops that callback from the pending list. An
 * event that is not a Pair is logged and otherwise ignored.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnStatusChangedCallbackInvoker
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun StatusChangedCoroutine(manager: OnboardingManager2, event: Any?) {
    OMUtility.writeLogD(TAG, "onStatusChanged(..)")

    // The event pairs the status notification with optional notify data
    (event as? Pair<*, *>)?.let { pair ->
        val statusNotify = pair.first as OMStatusNotify
        OMUtility.writeLogD(TAG, "statusNotify: $statusNotify")
        // The soft cast turns a missing or differently typed second element into null.
        val notifyData = pair.second as? OMNotifyData
        // The last pending entry is the callback this notification answers; null means there is no
        // callback to answer.
        val originCallback = manager.pendingCallbacks.peekLast() as OMCallback?
        OMUtility.writeLogD(TAG, "originCallback is ${if (originCallback != null) {
                "not null"
            } else {
                "null"
            }
        }")
        val invoker = OnStatusChangedCallbackInvoker(originCallback, statusNotify, notifyData)
        // The launched job runs apart from this function, which returns without waiting for the
        // callback.
        manager.scope.launch(Dispatchers.Default) {
            invoker()
        }
        // The invoker already holds its own reference, so removing the callback here does not
        // affect the launched call; with a null callback, nothing is removed.
        originCallback?.let { manager.pendingCallbacks.remove(it) }
    }
}
