/*
 * Chooses the next step name from a p_2 result's status: AlreadySetUp leads to "ChangeSSID" and
 * every other status to "ConnectWiFi".
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMStatusNotify
import qb.p_2

/**
 * 目標ステータスに対応するStep識別子を返す。
 * @param result FSM からのパラメータ（StatusNotifyをフィールド`c`に持つもの）。無ければnull
 * @return Step識別子。resultがp_2でない場合はnull
 */
suspend fun statusToStep(result: Any?): String? {
    var stepValue: String? = null
    if (result is p_2) {
        // Throws unless the value is an OMStatusNotify, so only a non-p_2 result reaches the null
        // return.
        val statusNotify = result.c() as OMStatusNotify

        OMUtility.writeLogD(TAG, "to: statusNotify: $statusNotify")

        stepValue =
            when (statusNotify) {
                OMStatusNotify.AlreadySetUp -> "ChangeSSID"
                else -> "ConnectWiFi"
            }
    }


    return stepValue
}
