/*
 * Contract for a device authentication and encryption scheme. It covers nonce generation,
 * certificate and signature checks, key pair and common key derivation, and authenticated
 * encryption with a separate tag. Implementations expose byte-array properties holding the iv,
 * nonce, eight-digit value and common key. The interface itself imposes no call order.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

interface CustomAuthenticationAlgo {

    fun generateNonce(): ByteArray

    val iv: ByteArray

    /**
     * The stream overload may throw IOException while reading the certificate data.
     */
    @Throws(IOException::class)
    fun verifyCertificate(certData: ByteArray, incaCertData: InputStream): Boolean
    fun verifyCertificate(certData: ByteArray, incaCertData: ByteArray): Boolean

    /**
     * This overload takes no nonce, leaving the implementation to supply one.
     */
    fun verifySignature(modPubKey: ByteArray, wv: ByteArray, sign: ByteArray): Boolean
    fun verifySignature(
        modPubKey: ByteArray,
        wv: ByteArray,
        nonce: ByteArray,
        sign: ByteArray
    ): Boolean

    val eightDigits: ByteArray
    var authenticated: Boolean
    fun generateKeyPair(wv: ByteArray, mv: ByteArray, ks: ByteArray): Boolean
    val nonce: ByteArray
    fun generateCommonKey(ks: ByteArray, kc: ByteArray, ekc: ByteArray): Boolean
    val commonKey: ByteArray

    /**
     * Integer results report a buffer position; the tag overloads pass the authentication tag
     * explicitly, while these shorter ones handle it themselves.
     */
    fun encrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray): Int

    fun encrypt(
        key: ByteArray,
        input: ByteBuffer,
        output: ByteBuffer,
        iv: ByteArray,
        tag: ByteArray
    ): Int

    fun decrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray): Int

    fun decrypt(
        key: ByteArray,
        input: ByteBuffer,
        output: ByteBuffer,
        iv: ByteArray,
        tag: ByteArray
    ): Int
}
