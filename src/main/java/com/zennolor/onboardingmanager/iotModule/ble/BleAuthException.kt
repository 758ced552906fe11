/*
 * Open exception type marking failures of the BLE authentication handshake.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal open class BleAuthException(
    message: String,
) : Exception(message)
