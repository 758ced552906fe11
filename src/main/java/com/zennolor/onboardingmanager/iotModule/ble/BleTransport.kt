package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ConnectResult
import java.io.IOException

/**
 * Steps negotiate drives in order: certificate request, signature request, then key parameters.
 * Each reports back through a callback.
 */
internal interface BleTransport {
    fun requestCertificate(callback: (ConnectResult, Map<String, String>?) -> Unit)
    /**
     * Supplies the certificate that the one received over BLE is verified against.
     */
    @Throws(IOException::class)
    fun readDeviceCertificate(): ByteArray
    fun requestSignature(nonce: String, callback: (ConnectResult, Map<String, String>?) -> Unit)
    fun sendKeyParams(
        keyPair: String,
        commonKey: String,
        callback: (ConnectResult) -> Unit,
    )
}
