/*
 * Notification payload pairing connected OMWiFiData with a MAC address; all fields defaulted.
 */
package com.zennolor.onboardingmanager.model.notifydata

import com.zennolor.onboardingmanager.model.OMWiFiData

data class OMNotifyConnectedData(
    val connectedWiFiData: OMWiFiData = OMWiFiData(),
    val macAddress: String = "",
) : OMNotifyData()
