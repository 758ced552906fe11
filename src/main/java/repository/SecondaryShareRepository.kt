/*
 * Forwards white-list reads to its data source. getInstance keeps one instance, created once under
 * a lock, so only the first caller's data source is ever used.
 */
package repository

import datasource.SecondaryShareDataSource

class SecondaryShareRepository(private val dataSource: SecondaryShareDataSource) {
    fun getWhiteLists() = dataSource.getWhiteList()

    companion object {
        @Volatile
        private var instance: SecondaryShareRepository? = null

        fun getInstance(dataSource: SecondaryShareDataSource) =
            instance ?: synchronized(this) {
                instance ?: SecondaryShareRepository(dataSource).also { instance = it }
            }
    }
}
