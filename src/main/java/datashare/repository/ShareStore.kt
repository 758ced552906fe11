/*
 * Exposes whitelists from a WhiteListProvider through one process-wide ShareStore, which is
 * created lazily with double-checked locking.
 */
package datashare.repository

import app.wifi.WhiteListProvider

class ShareStore(val datasource: WhiteListProvider) {
    fun getWhiteLists() = datasource.getWhiteList()

    companion object {
        @Volatile
        private var instance: ShareStore? = null

        // Later calls ignore their datasource argument and return the first instance.
        fun getInstance(datasource: WhiteListProvider) =
            instance ?: synchronized(this) {
                instance ?: ShareStore(datasource).also { instance = it }
            }
    }
}
