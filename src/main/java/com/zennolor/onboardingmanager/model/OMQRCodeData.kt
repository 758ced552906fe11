/*
 * Holds QR code fields, with type defaulting to OMQRCodeType.Other.
 */
package com.zennolor.onboardingmanager.model

data class OMQRCodeData(
    val type: OMQRCodeType = OMQRCodeType.Other,
    val version: String = "",
    val productNo: String = "",
    val manufactureNo: String = "",
    val url: String = ""
)
