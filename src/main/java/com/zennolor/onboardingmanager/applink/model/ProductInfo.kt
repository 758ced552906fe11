/*
 * Immutable product record with identifiers, expiry, QR data and device id, compared by value.
 */
package com.zennolor.onboardingmanager.applink.model

data class ProductInfo(
    val id: Long,
    val expiresAt: Long,
    val modelNumber: String,
    val serialNumber: String,
    val qrData: String,
    val deviceId: String
)
