/*
 * Error job that unpacks a Pair of OMErrorNotify and optional OMNotifyData, reports it on the Main
 * dispatcher to the newest pending callback, then drops that callback from the pending queue.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager2
import com.zennolor.onboardingmanager.OnErrorCallbackInvoker
import com.zennolor.onboardingmanager.TAG
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ErrorNotifyJob(private val manager: OnboardingManager2) {
    suspend operator fun invoke(arg: Any?) {
        OMUtility.writeLogD(TAG, "onError(..)")
        // Arguments that are not a Pair are ignored after the first log line.
        if (arg is Pair<*, *>) {
            // A hard cast, so a first element of another type throws ClassCastException.
            val errorNotify = arg.first as OMErrorNotify
            OMUtility.writeLogD(TAG, "errorNotify: $errorNotify")
            val errorNotifyData = arg.second as? OMNotifyData
            // peekLast reads the newest pending callback without removing it.
            val originCallback: OMCallback? = manager.pendingCallbacks.peekLast()
            OMUtility.writeLogD(TAG, "originCallback is ${if (originCallback != null) "not null" else "null"}")
            // This runs even when the callback is null, and launch does not wait, so the removal
            // below can happen before the callback runs.
            manager.scope.launch(Dispatchers.Main) { OnErrorCallbackInvoker(originCallback, errorNotify, errorNotifyData)() }
            if (originCallback != null) {
                manager.pendingCallbacks.remove(originCallback)
            }
        }
    }
}
