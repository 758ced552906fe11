package com.zennolor.onboardingmanager.model

/**
 * Definition of status callback
 */
enum class OMStatusNotify{
    /** Default */
    DeviceConnecting,
    /** Already SetUp Completed */
    AlreadySetUp,
    /** Valid */
    ShareDataFoundAndMatch,
    /** Without any valid */
    ShareDataFoundAndNoMatch,
    /** SSID found. requiring password */
    PasswordRequired,
    /** SSID not found. Use  ssid,password input */
    SSIDAndPasswordRequired,
    /** GetSSIDList Flow */
    GetSSIDListResult,
    /** WiFiConnected */
    WiFiConnected,
    /** Server Connected */
    ServerConnected,
    /** Registration */
    SetupCompleted,
    /** WiFiSSIDConnecting */
    DeviceConnectingWiFiSSID,
    /** getSecurityType Success */
    GetSecurityTypeResult,
    /** GetSharedWiFiData From Server */
    GetSharedWiFiDataResult,
    /** SetDataComplete */
    AppDataSetComplete
}
