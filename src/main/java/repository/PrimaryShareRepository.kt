/*
 * Forwards URI information requests to its data source through one shared instance. The first
 * getInstance call fixes that source, and later calls ignore the one they pass.
 */
package repository

import datasource.PrimaryShareDataSource

class PrimaryShareRepository(private val dataSource: PrimaryShareDataSource) {
    fun getUriInformation() = dataSource.getUriInformation()

    companion object {
        @Volatile
        private var instance: PrimaryShareRepository? = null

        fun getInstance(dataSource: PrimaryShareDataSource) =
            instance ?: synchronized(this) {
                instance ?: PrimaryShareRepository(dataSource).also { instance = it }
            }
    }
}
