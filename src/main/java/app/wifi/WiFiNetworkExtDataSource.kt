/*
 * Suspending contract for exchanging WiFiNetworkExt records with white-listed packages; the
 * content-resolver implementation returns the package names written to.
 */
package app.wifi

import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt

interface WiFiNetworkExtDataSource {
    suspend fun sendData(whiteList: List<WhiteList>, data: List<WiFiNetworkExt>): List<String>
    suspend fun getData(whiteList: List<WhiteList>): List<WiFiNetworkExt>
}
