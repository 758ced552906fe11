/*
 * Groups model number, serial number, device ID and QR data, all defaulted.
 */
package com.zennolor.onboardingmanager.model

data class OMAppLinkData(
    val modelNumber: String = "",
    val serialNumber: String = "",
    val qrData: String = "",
    val deviceId: String = ""
)
