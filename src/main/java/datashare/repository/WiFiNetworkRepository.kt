package datashare.repository

import android.database.Cursor
import android.database.MatrixCursor
import crypto.CryptException
import app.common.logTag
import app.wifi.WiFiNetworkDataSource
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkDao
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import datashare.filter.SharingFilter

class WiFiNetworkRepository(
    val source: WiFiNetworkDataSource,
    val dao: WiFiNetworkDao,
    val sharingFilter: SharingFilter
) : SharingFilter by sharingFilter {
    /**
     * Retrieves WiFi network data as a cursor from local app's DB
     */
    suspend fun getLocalDataAsCursor(): Cursor? {
        val items = internalSelectAll()
        // An empty result gives null rather than a cursor with no rows, so callers must handle
        // null.
        if (items.isEmpty()) return null

        // The column order here must match the value order in addRow below and in
        // getLocalDataAsCursorWithId.
        val cursor = MatrixCursor(arrayOf("_id", "ssid", "key", "frequency", "encryption"))
        items.forEach {
            // The key is written out as its plain value, so anyone reading this cursor sees it.
            cursor.addRow(arrayOf(it.id, it.ssid, it.key.value, it.frequency, it.encryption))
        }

        return cursor
    }

    /**
     * Retrieves the WiFi network with the given id as a cursor from local app's DB
     */
    suspend fun getLocalDataAsCursorWithId(id: Long): Cursor? {
        val item = internalSelectWithId(id) ?: return null

        val cursor = MatrixCursor(arrayOf("_id", "ssid", "key", "frequency", "encryption"))
        cursor.addRow(arrayOf(item.id, item.ssid, item.key.value, item.frequency, item.encryption))

        return cursor
    }

    /**
     * Retrieves WiFi network data from the data source, keeping only shareable entries
     */
    suspend fun getDataFromShareApp(whiteList: List<WhiteList>): List<WiFiNetwork> {
        // Rows are checked with policy after the whitelisted fetch, so both must allow an entry
        // for it to be returned.
        return source.getData(whiteList).filter(sharingFilter::isValid)
    }

    /**
     * Selects all shareable entries; on a crypt failure all data is deleted
     */
    internal suspend fun internalSelectAll(): List<WiFiNetwork> {
        return try {
            dao.selectAll().filter { sharingFilter.isValid(it) }
        } catch (ce: CryptException) {
            OMUtility.writeLogE(logTag(this), "internalSelectAll failed. delete data")
            // A decryption failure drops every stored row, so later reads return empty until the
            // data is written again.
            dao.deleteAll()
            listOf()
        }
    }

    /**
     * Selects the entry with the given id if visible; on a crypt failure all data is deleted
     */
    private suspend fun internalSelectWithId(id: Long): WiFiNetwork? {
        return try {
            dao.selectWithId(id).let {
                // Entries that fail the visibility check look the same as missing ones: both
                // return null.
                when (sharingFilter.isValid(it)) {
                    true -> it
                    else -> null
                }
            }
        } catch (se: CryptException) {
            OMUtility.writeLogE(logTag(this), "internalSelectWithId failed. delete data")
            // Even a failure on one id clears the whole table, the same as in internalSelectAll.
            dao.deleteAll()
            null
        }
    }

    companion object {

        @JvmField
        @Volatile
        var instance: WiFiNetworkRepository? = null

        fun getInstance(
            source: WiFiNetworkDataSource,
            dao: WiFiNetworkDao,
            sharingFilter: SharingFilter,
        ) = instance ?: synchronized(this) {
            instance ?: WiFiNetworkRepository(source, dao, sharingFilter).also { instance = it }
        }
    }

}
