/*
 * Handles an error notification passed as a Pair of an OMErrorNotify and optional OMNotifyData. It
 * takes the newest pending callback from the manager, launches the error callback on the main
 * dispatcher, then removes that callback from the pending list.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnErrorCallbackInvoker
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.TAG
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ErrorNotifyHandler(private val manager: OnboardingManager2) {
    suspend fun handle(value: Any?) {
        LogUtil.logDebugWithTag("TAG", OMUtility, "onError(..)")
        // A value that is not a Pair ends handling after the first log line.
        val pair = value as? Pair<*, *> ?: return
        // An unchecked cast: a null or non-OMErrorNotify first element throws here.
        val error = pair.first as OMErrorNotify
        val notify = pair.second as? OMNotifyData
        OMUtility.writeLogD(TAG, "errorNotify: $error")

        val originCallback: OMCallback? = manager.pendingCallbacks.peekLast()
        OMUtility.writeLogD(TAG, "originCallback is ${
            if (originCallback != null) "not null" else "null"
        }")
        // Only launches, so this method returns without waiting for the callback.
        manager.scope.launch(Dispatchers.Main) {
            OnErrorCallbackInvoker(originCallback, error, notify)()
        }
        // Removal does not wait for the launched invoker, which keeps its own reference.
        originCallback?.let { manager.pendingCallbacks.remove(it) }
    }
}
