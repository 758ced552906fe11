/*
 * Exposes a ShareDataSource through one shared instance. The first getInstance call creates it
 * under a lock, and later calls return it whatever source they pass.
 */
package repository

import datasource.ShareDataSource

class ProductInfoRepository(val shareDataSource: ShareDataSource) {
    companion object {
        @Volatile
        private var instance: ProductInfoRepository? = null

        fun getInstance(shareDataSource: ShareDataSource) =
            instance ?: synchronized(this) {
                instance ?: ProductInfoRepository(shareDataSource).also { instance = it }
            }
    }
}
