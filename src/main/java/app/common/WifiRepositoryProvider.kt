/*
 * Assembles the Wi-Fi repositories. Each method wraps the application context in a
 * content-resolver data source, takes the matching DAO from the shared DataShareDatabase instance
 * and creates a new WiFiNetworkFilter. It then passes all three to the repository's getInstance.
 * The plain and extended paths differ only in their data source class, DAO and repository type.
 */
package app.common

import android.content.Context
import app.wifi.ContentResolverWiFiNetworkDataSource
import app.wifi.ContentResolverWiFiNetworkExtDataSource
import com.zennolor.onboardingmanager.datashare.db.DataShareDatabase
import datashare.filter.WiFiNetworkFilter
import datashare.repository.WiFiNetworkExtRepository
import datashare.repository.WiFiNetworkRepository

object WifiRepositoryProvider {

    /**
     * 通常 Wi-Fi の DataSource を生成し Repository を取得する
     */
    fun createWifiRepository(context: Context): WiFiNetworkRepository {
        // The data source gets the application-wide context instead of the caller's context.
        val appContext = context.applicationContext

        val dataSource = ContentResolverWiFiNetworkDataSource(appContext)
        // The database is looked up through context.applicationContext, the same context held in
        // appContext above.
        val dao = DataShareDatabase.getInstance(context.applicationContext).wifiNetworkDao()
        val filter = WiFiNetworkFilter()

        return WiFiNetworkRepository.getInstance(dataSource, dao, filter)
    }

    /**
     * Extended Wi-Fi の DataSource を生成し Repository を取得する
     */
    fun createWifiExtRepository(context: Context): WiFiNetworkExtRepository {
        val appContext = context.applicationContext

        val dataSource = ContentResolverWiFiNetworkExtDataSource(appContext)
        val dao = DataShareDatabase.getInstance(context.applicationContext).wifiNetworkExtDao()
        val filter = WiFiNetworkFilter()

        return WiFiNetworkExtRepository.getInstance(dataSource, dao, filter)
    }
}
