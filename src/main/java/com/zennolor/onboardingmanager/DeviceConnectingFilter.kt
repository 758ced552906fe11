/*
 * Predicate over a result value that returns true only for a p_2 whose status is neither
 * DeviceConnecting nor DeviceConnectingWiFiSSID; these are the same statuses for which
 * deviceConnectingChanged keeps its callback pending.
 */
package com.zennolor.onboardingmanager

import bc.Function1
import com.zennolor.onboardingmanager.model.OMStatusNotify
import qb.p_2

internal object DeviceConnectingFilter : Function1<Any?, Boolean> {
    override fun invoke(result: Any?): Boolean {
        // Null or non-p_2 input leaves this false.
        var acceptability = false
        if (result is p_2) {
            val statusNotify = result.c() as OMStatusNotify

            OMUtility.writeLogD(TAG, "condition: statusNotify: $statusNotify")

            acceptability = when (statusNotify) {
                OMStatusNotify.DeviceConnecting,
                OMStatusNotify.DeviceConnectingWiFiSSID,
                -> false

                else -> true
            }
        }
        return acceptability
    }
}
