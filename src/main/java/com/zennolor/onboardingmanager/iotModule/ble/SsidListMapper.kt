/*
 * Maps a response body to the SSID list for getSsidList, returning an empty list, never null, when
 * the response or body is null.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.toWiFiDataList

// Ssid リスト取得
object SsidListMapper: (BleServiceProvider.ResponseData?) -> List<OMWiFiData> {
    override fun invoke(data: BleServiceProvider.ResponseData?): List<OMWiFiData> {
        return data?.body?.toWiFiDataList() ?: listOf()
    }

}
