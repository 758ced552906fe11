/*
 * Device operations that negotiate drives: the certificate, signature and parameter exchanges
 * answer through callbacks, while readDeviceCertificate returns bytes directly and may throw
 * IOException.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult
import java.io.IOException

internal interface BleTransport {
    fun getCertificate(callback: (ConnectResult, Map<String, String>?) -> Unit)
    @Throws(IOException::class)
    fun readDeviceCertificate(): ByteArray
    fun getSignature(nonce: String, callback: (ConnectResult, Map<String, String>?) -> Unit)
    fun sendParameter(
        mv: String,
        kc: String,
        callback: (ConnectResult) -> Unit,
    )
}
