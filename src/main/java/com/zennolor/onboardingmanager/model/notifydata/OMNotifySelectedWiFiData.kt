/*
 * Holds the same fields as OMNotifySSIDListData plus a selected OMWiFiData, declared again rather
 * than inherited because data classes are final.
 */
package com.zennolor.onboardingmanager.model.notifydata

import com.zennolor.onboardingmanager.model.OMConnectType
import com.zennolor.onboardingmanager.model.OMWiFiData

data class OMNotifySelectedWiFiData(
    val selectedWiFiData: OMWiFiData = OMWiFiData(),
    val ssidList: List<OMWiFiData> = emptyList(),
    val macAddress: String = "",
    val connectType: OMConnectType = OMConnectType.BLE,
    val prohibitedSecurityList: List<String> = emptyList()
) : OMNotifyData()
