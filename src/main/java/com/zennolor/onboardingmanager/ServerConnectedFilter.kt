/*
 * Predicate that is false for a p_2 carrying ServerConnected and for any non-p_2 input, and true
 * for every other status, mirroring the one status serverConnectedChanged keeps its callback for.
 */
package com.zennolor.onboardingmanager

import bc.Function1
import com.zennolor.onboardingmanager.model.OMStatusNotify
import qb.p_2

internal object ServerConnectedFilter : Function1<Any?, Boolean> {
    override fun invoke(result: Any?): Boolean {
        var acceptability = false
        if (result is p_2) {
            val statusNotify = result.c() as OMStatusNotify

            OMUtility.writeLogD(TAG, "condition: statusNotify: $statusNotify")

            acceptability = when (statusNotify) {
                OMStatusNotify.ServerConnected -> false
                else -> true
            }
        }
        return acceptability
    }
}
