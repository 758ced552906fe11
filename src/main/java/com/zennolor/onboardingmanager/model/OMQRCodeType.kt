package com.zennolor.onboardingmanager.model

/**
 * Other covers codes that are neither V1 nor V2.
 */
internal enum class OMQRCodeType {
    V1, V2, Other;
}
