package com.zennolor.onboardingmanager.model.notifydata

/**
 * The device's access point the phone is joining (DeviceConnectingWiFiSSID).
 */
data class OMNotifyWiFiConnectingData(
    val connectingWiFiSSID: String = ""
) : OMNotifyData()
