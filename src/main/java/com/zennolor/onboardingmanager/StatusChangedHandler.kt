/*
 * Relays a status change from a p_2 result to the newest pending callback and keeps that callback
 * queued only while the status is DeviceConnecting or DeviceConnectingWiFiSSID. Delivery is
 * launched on manager.scope through OnStatusChangedCallbackInvoker, so the callback may run after
 * it has already been removed from pendingCallbacks. Apart from this removal rule it takes the
 * same steps as serverConnectedChanged.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import qb.p_2
import ve.Dispatchers
import ve.launch

suspend fun deviceConnectingChanged(
    manager: OnboardingManager2,
    result: Any?,
) {

    OMUtility.writeLogD(TAG, "onStatusChanged(..)")

    if (result is p_2) {
        val statusNotify = result.c() as OMStatusNotify
        OMUtility.writeLogD(TAG, "statusNotify: $statusNotify")
        val notifyData = result.d() as? OMNotifyData

        // Peeked rather than taken, so a connecting status leaves it in place for the next call to
        // peek again.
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

        OMUtility.writeLogD(TAG, "condition: statusNotify: $statusNotify")

        // ----------------------------------------------------------------------------
        // 接続中以外のステータスではコールバックを削除する。
        // ----------------------------------------------------------------------------
        val pendingRemoving = when (statusNotify) {
            // Example: DeviceConnectingWiFiSSID keeps the callback, while ServerConnected or
            // AlreadySetUp removes it.
            OMStatusNotify.DeviceConnecting,
            OMStatusNotify.DeviceConnectingWiFiSSID,
            -> false

            else -> true
        }

        if (pendingRemoving && originCallback != null) {
            manager.pendingCallbacks.remove(originCallback)
        }
    }
}
