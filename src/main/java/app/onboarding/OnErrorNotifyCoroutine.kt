/*
 * Handles an error-notify event by taking the newest pending callback, notifying it on the main
 * dispatcher, then removing it from pendingCallbacks.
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

class OnErrorNotifyCoroutine(val manager: OnboardingManager2) {
    suspend fun run(data: Any?) {
        LogUtil.logDebugWithTag("TAG", OMUtility, "onError(..)")
        // Non-Pair data is ignored; a non-OMNotifyData second element becomes null rather than
        // throwing.
        val errorInfo = data as? Pair<*, *> ?: return
        val errorNotify = errorInfo.first as OMErrorNotify
        val notifyData = errorInfo.second as? OMNotifyData
        OMUtility.writeLogD(TAG, "errorNotify: $errorNotify")
        // The last entry is treated as the request this error answers.
        val originCallback = manager.pendingCallbacks.peekLast()
        OMUtility.writeLogD(TAG, "originCallback is ${originCallback?.let { "not null" } ?: "null"}")
        // The launched block already holds originCallback, so removing it right after is harmless
        // to the notification.
        manager.scope.launch(Dispatchers.Main) {
            OnErrorCallbackInvoker(
                originCallback,
                errorNotify,
                notifyData
            )()
        }
        if(originCallback != null) {
            manager.pendingCallbacks.remove(originCallback)
        }
    }
}
