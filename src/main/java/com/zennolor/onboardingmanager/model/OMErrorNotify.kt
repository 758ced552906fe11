package com.zennolor.onboardingmanager.model

/**
 * Definition of error callback
 */
enum class OMErrorNotify{
    /** Disconnected for get device info */
    DeviceNotConnectedByWiFiQR,
    /** Disconnected for get device info */
    DeviceNotConnectedByFixedSSID,
    /** Ap mode get device info error */
    GetProfileError,

    /**
     * Profile fetch failed in the flow where the device was reached through WiFi QR data.
     */
    GetProfileErrorByWiFiQR,

    /**
     * Profile fetch failed in the flow where the device was reached through a fixed SSID.
     */
    GetProfileErrorByFixedSSID,
    /** Ap mode get device info 404 error */
    GetProfile404Error,
    /** Ap mode is timeout */
    SsidPskSetupTimeout,
    /** While waiting for Ap mode to switch to Station mode */
    SsidPskSetupError,
    /** While waiting for Ap mode to switch to Station mode */
    SsidPskSetup403Error,
    /** While waiting for Ap mode to switch to Station mode */
    SsidPskSetupReconnectError,
    /** Loop WiFi check */
    WiFiConnectLoopError,
    /** Unable to connect WiFi */
    WiFiConnectError,
    /** Check the WiFi connection */
    WiFiConnectCheckError,
    /** Server connection check turn */
    ServerConnectLoopError,
    /** Server is unreachable */
    ServerConnectError,
    /** Error while checking Server connection */
    ServerConnectCheckError,
    /** Error switching to registration mode */
    StartRegModeError,
    /** Anything other than 403 error on the server (registration error) */
    RegistServerError,
    /** Registration error other than Control Software */
    RegistOtherError,
    /** GetSecurityType error 404 */
    GetSecurityType404Error,
    /** Unexpected error */
    UnexpectedError
}
