package com.zennolor.onboardingmanager

import android.content.Context
import java.io.InputStream

/**
 * The intermediate CA certificates (PEM, in assets) that a BLE module's certificate is verified
 * against. Two are kept; switchCertificate moves to the other one after a failed verification.
 */
internal object IntermediateCertificateAuthority {
    private val CERTIFICATES = listOf("om_intermediate_ca_1.pem", "om_intermediate_ca_2.pem")

    /**
     * Volatile, so a switch made on one thread is seen by readers on other threads. Verification
     * starts with the first file.
     */
    @Volatile
    private var index = 0

    /**
     * The caller owns the returned stream and must close it.
     */
    fun getCertificate(context: Context): InputStream = context.assets.open(CERTIFICATES[index])

    fun switchCertificate() {
        // The index wraps around. With two files, 1 goes back to 0.
        index = (index + 1) % CERTIFICATES.size
    }
}
