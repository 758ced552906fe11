/*
 * Relays a status change from a p_2 result to the newest pending callback, then removes that
 * callback unless the status is ServerConnected. Delivery runs in OnStatusChangedCallbackInvoker
 * launched on manager.scope, so this function does not wait for it, and the removal can happen
 * before the callback has run. Non-p_2 input only produces the log lines.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import qb.p_2
import ve.Dispatchers
import ve.launch

suspend fun serverConnectedChanged(
    manager: OnboardingManager2,
    result: Any?,
) {

    OMUtility.writeLogD(
        TAG,
        "condition: Status changed notification in [$manager]",
    )

    OMUtility.writeLogD(TAG, "onStatusChanged(..)")

    if (result is p_2) {
        val statusNotify = result.c() as OMStatusNotify
        OMUtility.writeLogD(TAG, "statusNotify: $statusNotify")
        // as? gives null instead of throwing when the data is absent or of another type.
        val notifyData = result.d() as? OMNotifyData

        // Null when nothing is pending; the launch still happens with a null callback, and nothing
        // is removed.
        val originCallback = manager.pendingCallbacks.peekLast()

        OMUtility.writeLogD(TAG, "originCallback is ${if (originCallback != null) "not null" else "null"}")

        // ----------------------------------------------------------------------------
        // コールバックに通知する。
        // ----------------------------------------------------------------------------
        manager.scope.launch(
            Dispatchers.c(),
            block = OnStatusChangedCallbackInvoker(
                callback = originCallback,
                /* StatusNotify */  statusNotify = statusNotify,
                /* OMNotifyData */  notifyData = notifyData,
            ),
        )

        // ----------------------------------------------------------------------------
        // ServerConnected以外のステータスではコールバックを削除する。
        // ----------------------------------------------------------------------------
        val pendingRemoving = when (statusNotify) {
            OMStatusNotify.ServerConnected -> false
            else -> true
        }

        if (pendingRemoving && originCallback != null) {
            manager.pendingCallbacks.remove(originCallback)
        }
    }
}
