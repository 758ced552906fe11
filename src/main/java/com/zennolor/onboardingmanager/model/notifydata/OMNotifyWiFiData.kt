package com.zennolor.onboardingmanager.model.notifydata

import com.zennolor.onboardingmanager.model.OMWiFiData

/**
 * Wi-Fi data shared by other apps (GetSharedWiFiDataResult).
 */
data class OMNotifyWiFiData(
    val wifiDataList: List<OMWiFiData> = emptyList()
) : OMNotifyData()
