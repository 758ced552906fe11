/*
 * Describes a WiFi network; encryption defaults to OMEncryption.WPA and frequency to UNKNOWN.
 */
package com.zennolor.onboardingmanager.model

data class OMWiFiData(
    val frequency: OMFrequency = OMFrequency.UNKNOWN,
    val ssid: String = "",
    val password: String = "",
    val encryption: String = OMEncryption.WPA,
    val rssi: Int = -65535
)
