/*
 * Types of QR code: V1, V2, or Other as the default.
 */
package com.zennolor.onboardingmanager.model

enum class OMQRCodeType {
    V1, V2, Other;
}
