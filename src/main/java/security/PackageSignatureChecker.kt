package security

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.security.MessageDigest

/**
 * Tells whether an installed package is signed with the certificate whose hash was added for it.
 * The hash is the SHA-256 of the signing certificate, written as hex (case and ':' ignored).
 */
class PackageSignatureChecker {
    private val hashes = mutableMapOf<String, MutableSet<String>>()

    fun add(packageName: String, hashCert: String) {
        // Stored normalized, so "AB:CD" and "abcd" count as the same hash; a package may hold
        // several.
        hashes.getOrPut(packageName) { mutableSetOf() }.add(normalize(hashCert))
    }

    fun verify(context: Context, packageName: String): Boolean {
        // A package that was never added is rejected before the package manager is asked.
        val expected = hashes[packageName] ?: return false
        val signatures = try {
            val pm = context.packageManager
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                val info = pm.getPackageInfo(packageName, PackageManager.GET_SIGNING_CERTIFICATES).signingInfo
                    ?: return false
                // The signing history also lists the earlier certificates of a rotated key, so a
                // hash of any past signer still matches.
                if (info.hasMultipleSigners()) info.apkContentsSigners else info.signingCertificateHistory
            } else {
                @Suppress("DEPRECATION")
                pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures
            }
        } catch (e: PackageManager.NameNotFoundException) {
            // A package that is not installed fails the check instead of throwing.
            return false
        } ?: return false
        // sha256 yields 64 lowercase hex digits, the same form normalize makes of an added hash.
        return signatures.any { expected.contains(sha256(it.toByteArray())) }
    }

    private fun sha256(bytes: ByteArray): String =
        MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    private fun normalize(hash: String): String = hash.replace(":", "").lowercase()
}
