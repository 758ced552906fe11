/*
 * The widest payload here, repeating OMNotifySelectedWiFiData's fields and adding a list of shared
 * OMWiFiData entries.
 */
package com.zennolor.onboardingmanager.model.notifydata

import com.zennolor.onboardingmanager.model.OMConnectType
import com.zennolor.onboardingmanager.model.OMWiFiData

/**
 * The generated equals compares all six fields, with lists compared element by element.
 */
data class OMNotifyShareData(
    val shareDataList: List<OMWiFiData> = emptyList(),
    val selectedWiFiData: OMWiFiData = OMWiFiData(),
    val ssidList: List<OMWiFiData> = emptyList(),
    val macAddress: String = "",
    val connectType: OMConnectType = OMConnectType.BLE,
    val prohibitedSecurityList: List<String> = emptyList()
) : OMNotifyData()
