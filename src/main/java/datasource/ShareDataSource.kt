package datasource

import android.content.Context
import android.net.Uri
import app.common.logTag
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.applink.model.ProductInfo
import repository.PrimaryShareRepository
import repository.SecondaryShareRepository
import security.PackageSignatureChecker

/**
 * Reads the product data partner apps share (columns _id, expires_at, model_number,
 * serial_number, qr_data, device_id), only from packages whose signature is whitelisted.
 */
class ShareDataSource(
    private val context: Context,
    private val primaryShareRepository: PrimaryShareRepository,
    private val secondaryShareRepository: SecondaryShareRepository,
) {
    fun getProductInfoList(): List<ProductInfo> {
        val checker = PackageSignatureChecker()
        secondaryShareRepository.getWhiteLists().forEach { checker.add(it.packageName, it.hashCert) }
        return primaryShareRepository.getUriInformation()
            .filter { it.packageName != context.packageName && checker.verify(context, it.packageName) }
            .flatMap { query(Uri.parse(it.uri)) }
            .sortedByDescending { it.expiresAt }
    }

    private fun query(uri: Uri): List<ProductInfo> {
        val list = mutableListOf<ProductInfo>()
        context.contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            while (cursor.moveToNext()) {
                list.add(
                    ProductInfo(
                        cursor.getLong(cursor.getColumnIndexOrThrow("_id")),
                        cursor.getLong(cursor.getColumnIndexOrThrow("expires_at")),
                        cursor.getString(cursor.getColumnIndexOrThrow("model_number")) ?: "",
                        cursor.getString(cursor.getColumnIndexOrThrow("serial_number")) ?: "",
                        cursor.getString(cursor.getColumnIndexOrThrow("qr_data")) ?: "",
                        cursor.getString(cursor.getColumnIndexOrThrow("device_id")) ?: "",
                    )
                )
            }
        }
        OMUtility.writeLogD(logTag(this), "product data from $uri: ${list.size}")
        return list
    }
}
