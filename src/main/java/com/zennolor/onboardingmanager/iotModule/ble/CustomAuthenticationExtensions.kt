/*
 * Authenticates over a BleTransport in a fixed order, suspending on each callback call through the
 * handler classes. It fetches the certificate and has algo verify it with readDeviceCertificate.
 * It then exchanges a nonce for wv and sign, verifies them with the certificate's public key,
 * derives and uploads key material, and finally stores the common key.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import android.util.Base64
import com.zennolor.onboardingmanager.IntermediateCertificateAuthority
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.asPem
import com.zennolor.onboardingmanager.put
import com.zennolor.onboardingmanager.toBase64
import app.iot.model.ConnectResult
import app.iot.model.ResultCode
import app.iot.retryWithDelay as retry
import javax.security.cert.CertificateException
import java.security.cert.CertificateFactory
import kotlin.coroutines.suspendCoroutine

@Throws(BleAuthException::class, CertificateException::class)
internal suspend fun BleTransport.negotiate(algo: CustomAuthenticationAlgo) {
    // send request and get device certificate
    val data =
        retry(
            times = 10,
            shouldRetry = { it is BleException },
        ) {
            OMUtility.writeLog("${10 - it + 1}th try")
            val (result, param) =
                suspendCoroutine<Pair<ConnectResult, Map<String, String>?>> {
                    getCertificate(CertResponseHandler(it))
                }

            if (!result.isSuccess()) {
                // Only TIMEOUT raises BleException, the one type shouldRetry accepts; other
                // failing codes raise BleAuthException.
                if (result.resultCode == ResultCode.TIMEOUT) {
                    throw BleException("Failed to get the certificate")
                } else {
                    throw BleAuthException("Failed to get the certificate")
                }
            }

            // A null map, a missing cert entry or a null asPem result all raise Illegal format.
            param?.get("cert")?.asPem() ?: throw BleAuthException("Illegal format")
        }

    // shouldRetry always answers true after logging and switching the intermediate certificate, so
    // each failure switches certificates first.
    retry(times = 2, shouldRetry = {
        OMUtility.writeLog(it?.message.toString())
        IntermediateCertificateAuthority.switchCertificate()
        true
    }) {
        // readDeviceCertificate runs inside the block, so every attempt reads it afresh.
        if (!algo.verifyCertificate(data, readDeviceCertificate())) {
            throw BleAuthException("Certificate verification failed")
        }
    }

    // generate nonce and store it and module public key
    // read through java.security.cert: javax.security.cert has no implementation on the JVM that hosts the tests
    val cert = CertificateFactory.getInstance("X.509").generateCertificate(data.inputStream())
    val sign = algo.generateNonce().toBase64()
    val modPubKey = cert.publicKey.encoded

    // verify nonce
    val (result, param) =
        suspendCoroutine<Pair<ConnectResult, Map<String, String>?>> {
            getSignature(sign, ParamResponseHandler(it))
        }

    if (!result.isSuccess() || param == null) {
        throw BleAuthException("Signature verification failed")
    }

    val wv = Base64.decode(param["wv"]!!, Base64.DEFAULT)
    val hmac = Base64.decode(param["sign"]!!, Base64.DEFAULT)

    // Passes bytes 27 to 90 of the encoded key, 64 bytes; an encoding shorter than 91 bytes makes
    // copyOfRange throw.
    if (!algo.verifySignature(modPubKey.copyOfRange(27, 91), wv, hmac)) {
        throw BleAuthException("Signature verification failed")
    }

    // generate and encrypt common key

    val keyPair = ByteArray(64)
    // Output buffers for generateKeyPair, which reports success as a Boolean; keySalt then feeds
    // generateCommonKey.
    val keySalt = ByteArray(16)
    if (!algo.generateKeyPair(wv, keyPair, keySalt)) {
        throw BleAuthException("Failed to generate key pair")
    }
    val commonKeyCiphertext = ByteArray(16)
    val commonKeyMac = ByteArray(32)
    if (!algo.generateCommonKey(keySalt, commonKeyCiphertext, commonKeyMac)) {
        throw BleAuthException("Failed to generate common key")
    }

    val keyPairStr = keyPair.toBase64()
    // The value sent as kc is the Base64 of the 32-byte commonKeyMac; commonKeyCiphertext is kept
    // for storing below.
    val commonKeyCiphertextStr = commonKeyMac.toBase64()

    val authResult =
        suspendCoroutine<ConnectResult> {
            sendParameter(keyPairStr, commonKeyCiphertextStr, ResultCallback(it))
        }

    if (!authResult.isSuccess()) {
        throw BleAuthException("Failed to send parameters")
    }
    // Reached only after the device accepted the upload; any earlier throw leaves both untouched.
    algo.commonKey.put(commonKeyCiphertext)
    algo.authenticated = true
}
