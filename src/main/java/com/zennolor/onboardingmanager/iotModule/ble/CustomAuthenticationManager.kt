/*
 * Singleton that loads the custom_authentication native library on first access and delegates
 * cryptographic work to native methods. Kotlin wrappers reuse fixed shared arrays for the nonce,
 * eight-digit value and common key, and adapt ByteBuffer calls. Encrypt appends a 16-byte tag
 * after the ciphertext, while decrypt splits the final 16 bytes off as the tag. onSign, onEncrypt
 * and onDecrypt set buffer positions, and onEncrypt also stores the tag; the wrappers read output
 * positions as their results.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer

class CustomAuthenticationManager private constructor() : CustomAuthenticationAlgo {

    companion object {
        /**
         * The SYNCHRONIZED lazy initializer runs at most once, so the library is loaded before any
         * external method is reached through this instance.
         */
        val instance: CustomAuthenticationManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            System.loadLibrary("custom_authentication")
            CustomAuthenticationManager()
        }
    }

    override var authenticated: Boolean = false
    /**
     * copyOf(16) zero-pads or truncates the encoded string to exactly 16 bytes.
     */
    override val iv: ByteArray = "ExampleCoBLEAKE".toByteArray().copyOf(16)
    override val eightDigits: ByteArray = ByteArray(8)
    override val nonce: ByteArray = ByteArray(16)
    override val commonKey: ByteArray = ByteArray(16)
    /**
     * Tag array last stored by onEncrypt; null until that runs.
     */
    var tag: ByteArray? = null

    override fun generateNonce(): ByteArray {
        // The native call fills the shared nonce array in place and that same array is returned,
        // so each call overwrites earlier results held by callers.
        if (!generateNonce(nonce)) throw IllegalStateException()
        return nonce
    }

    external override fun verifyCertificate(
        certData: ByteArray,
        incaCertData: ByteArray
    ): Boolean

    @Throws(IOException::class)
    override fun verifyCertificate(certData: ByteArray, incaCertData: InputStream): Boolean =
        verifyCertificate(certData, incaCertData.readBytes())

    external override fun verifySignature(
        modPubKey: ByteArray,
        wv: ByteArray,
        nonce: ByteArray,
        sign: ByteArray
    ): Boolean

    /**
     * Uses the stored nonce property, which holds whatever generateNonce last wrote into it.
     */
    override fun verifySignature(modPubKey: ByteArray, wv: ByteArray, sign: ByteArray): Boolean =
        verifySignature(modPubKey, wv, nonce, sign)

    external fun getTestModPubKey(): ByteArray?
    external fun generateNonce(nonce: ByteArray): Boolean

    external fun generateKeyPairForEmu(
        nonce: ByteArray,
        wv: ByteArray,
        sign: ByteBuffer
    ): Boolean

    override external fun generateKeyPair(wv: ByteArray, mv: ByteArray, ks: ByteArray): Boolean

    external fun generateCommonKeyForEmu(
        mv: ByteArray,
        ekc: ByteArray,
        kc: ByteArray
    ): Boolean

    override external fun generateCommonKey(ks: ByteArray, kc: ByteArray, ekc: ByteArray): Boolean

    /**
     * Example: if the inner call leaves output at position 10, putting the 16-byte tag advances it
     * to 26, which is returned. A negative result skips the tag and passes through.
     */
    override fun encrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray): Int {
        val tag = ByteArray(16)
        val position = encrypt(key, input, output, iv, tag)
        return if (position >= 0) output.put(tag).position() else position
    }

    /**
     * Passes input.remaining() as the plaintext length and returns output.position(), or -1 when
     * the native call reports false.
     */
    override fun encrypt(
        key: ByteArray,
        input: ByteBuffer,
        output: ByteBuffer,
        iv: ByteArray,
        tag: ByteArray
    ): Int = if (encrypt(
            key,
            input,
            input.remaining(),
            iv,
            output,
            tag
        )
    ) output.position() else -1

    external fun encrypt(
        kc: ByteArray,
        plain: ByteBuffer,
        plainLen: Int,
        iv: ByteArray,
        cipher: ByteBuffer,
        tag: ByteArray
    ): Boolean

    override fun decrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray): Int {
        val tag = ByteArray(16)
        // Example: with limit 42, bytes 26 to 41 are read into tag, then position resets to 0 and
        // limit to 26, so only ciphertext remains. A limit below 16 makes position() throw, and
        // rewind discards any earlier position.
        input.limit().minus(16).also {
            input.position(it)
            input[tag]
            input.rewind()
            input.limit(it)
        }
        return decrypt(key, input, output, iv, tag)
    }

    /**
     * The native decrypt takes the tag before the iv and the output buffer last, unlike encrypt.
     */
    override fun decrypt(
        key: ByteArray,
        input: ByteBuffer,
        output: ByteBuffer,
        iv: ByteArray,
        tag: ByteArray
    ): Int = if (decrypt(
            key,
            input,
            input.remaining(),
            tag,
            iv,
            output
        )
    ) output.position() else -1

    external fun decrypt(
        kc: ByteArray,
        cipher: ByteBuffer,
        cipherLen: Int,
        tag: ByteArray,
        iv: ByteArray,
        plain: ByteBuffer
    ): Boolean

    /**
     * Moves the sign buffer's position to the reported length, so the position marks how many
     * bytes were written.
     */
    fun onSign(sign: ByteBuffer, len: Int) {
        sign.position(len)
    }

    /**
     * Replaces any previously stored tag reference with this one.
     */
    fun onEncrypt(cipher: ByteBuffer, len: Int, tag: ByteArray) {
        cipher.position(len)
        this.tag = tag
    }

    /**
     * Moves the plain buffer's position to the reported length, which the decrypt wrapper returns.
     */
    fun onDecrypt(plain: ByteBuffer, len: Int) {
        plain.position(len)
    }
}
