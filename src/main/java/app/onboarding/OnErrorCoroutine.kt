/*
 * Handles an error event by taking the newest pending callback, notifying it on the main
 * dispatcher, then dropping it from pendingCallbacks.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.OnErrorCallbackInvoker
import com.zennolor.onboardingmanager.TAG
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OnErrorCoroutine(val manager: OnboardingManager2) {
    suspend fun run(data: Any?) {
        LogUtil.logDebugWithTag("TAG", OMUtility, "onError(..)")
        // Non-Pair data is ignored; a first element that is not an OMErrorNotify makes the cast
        // throw.
        val errorInfo = data as? Pair<*, *> ?: return
        val errorNotify = errorInfo.first as OMErrorNotify
        val notifyData = errorInfo.second as? OMNotifyData
        OMUtility.writeLogD(TAG, "errorNotify: $errorNotify")
        // A null result is logged and skips the removal below.
        val originCallback = manager.pendingCallbacks.peekLast()
        OMUtility.writeLogD(TAG, "originCallback is ${originCallback?.let { "not null" } ?: "null"}")
        // The invoker captures originCallback here, so the later removal does not affect it.
        manager.scope.launch(Dispatchers.Main) {
            OnErrorCallbackInvoker(
                originCallback,
                errorNotify,
                notifyData
            )()
        }
        if (originCallback != null) {
            manager.pendingCallbacks.remove(originCallback)
        }
    }
}
