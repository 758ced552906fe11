/*
 * Notification payload bundling an OMWiFiData SSID list, a MAC address, a connection type (default
 * BLE) and prohibited security strings.
 */
package com.zennolor.onboardingmanager.model.notifydata

import com.zennolor.onboardingmanager.model.OMConnectType
import com.zennolor.onboardingmanager.model.OMWiFiData

data class OMNotifySSIDListData(
    val ssidList: List<OMWiFiData> = emptyList(),
    val macAddress: String = "",
    val connectType: OMConnectType = OMConnectType.BLE,
    val prohibitedSecurityList: List<String> = emptyList()
) : OMNotifyData()
