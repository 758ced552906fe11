/*
 * Suspending contract for exchanging WiFiNetwork records with the packages in a white list;
 * sendData returns a list of strings.
 */
package app.wifi

import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork

interface WiFiNetworkDataSource {
    suspend fun sendData(whiteList: List<WhiteList>, data: List<WiFiNetwork>): List<String>
    suspend fun getData(whiteList: List<WhiteList>): List<WiFiNetwork>
}
