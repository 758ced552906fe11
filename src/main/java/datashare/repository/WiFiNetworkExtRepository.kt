/*
 * Reads stored WiFiNetworkExt records through the DAO and keeps only those the sharing filter
 * accepts. It exposes them as MatrixCursor rows with _id, ssid, key, frequency and encryption
 * columns. Records fetched from the data source for a whitelist pass through the same filter. A
 * CryptException while reading from the DAO makes the repository delete every stored record and
 * report no data. One shared instance is built lazily under a lock.
 */
package datashare.repository

import android.database.Cursor
import android.database.MatrixCursor
import app.common.logTag
import app.wifi.WiFiNetworkExtDataSource
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkExtDao
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt
import crypto.CryptException
import datashare.filter.SharingFilter

/**
 * Delegating SharingFilter to sharingFilter lets callers use the repository itself as the filter.
 */
class WiFiNetworkExtRepository(
    val source: WiFiNetworkExtDataSource,
    val dao: WiFiNetworkExtDao,
    val sharingFilter: SharingFilter,
) : SharingFilter by sharingFilter {
    /**
     * データをCursorに格納する
     */
    suspend fun getLocalDataAsCursorWithId(id: Long): Cursor? {
        // A rejected row or a decryption failure yields null rather than an empty cursor.
        val data = internalSelectWithId(id) ?: return null
        val cursor = MatrixCursor(arrayOf("_id", "ssid", "key", "frequency", "encryption"))
        // The key column gets key.value rather than the key object itself.
        cursor.addRow(arrayOf<Any?>(data.id, data.ssid, data.key.value, data.frequency, data.encryption))
        return cursor
    }

    /**
     * アプリから実行許可のもつ初期接続設定項目を取得する
     */
    suspend fun getDataFromShareApp(list: List<WhiteList>): List<WiFiNetworkExt> {
        return source.getData(list).filter(sharingFilter::isValid)
    }

    suspend fun getLocalDataAsCursor(): Cursor? {
        val data = internalSelectAll()
        // Returning null when there are no rows means this method never hands back an empty
        // cursor.
        if (data.isEmpty()) {
            return null
        }
        val cursor = MatrixCursor(arrayOf("_id", "ssid", "key", "frequency", "encryption"))
        for (ext in data) {
            cursor.addRow(arrayOf<Any?>(ext.id, ext.ssid, ext.key.value, ext.frequency, ext.encryption))
        }
        return cursor
    }

    /**
     * DBにあるデータを取得する。失敗した場合は全データを削除する
     */
    suspend fun internalSelectAll(): List<WiFiNetworkExt> =
        try {
            dao.selectAll().filter(sharingFilter::isValid)
        } catch (e: CryptException) {
            OMUtility.writeLogE(logTag(this), "internalSelectAll failed. delete data")
            dao.deleteAll()
            emptyList()
        }

    suspend fun internalSelectWithId(id: Long): WiFiNetworkExt? =
        try {
            dao.selectWithId(id).takeIf(sharingFilter::isValid)
        } catch (e: CryptException) {
            OMUtility.writeLogE(logTag(this), "internalSelectWithId failed. delete data")
            dao.deleteAll()
            null
        }

    companion object {
        @Volatile
        private var instance: WiFiNetworkExtRepository? = null

        fun getInstance(
            source: WiFiNetworkExtDataSource,
            dao: WiFiNetworkExtDao,
            sharingFilter: SharingFilter,
        ) = instance ?: synchronized(this) {
            // Later calls return the first instance and ignore their arguments.
            instance ?: WiFiNetworkExtRepository(source, dao, sharingFilter).also { instance = it }
        }
    }
}
