package datashare.filter

import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt

/**
 * Decides which shared networks may be stored, read and passed on.
 */
interface SharingFilter {
    fun isValid(network: WiFiNetwork): Boolean
    fun isValid(network: WiFiNetworkExt): Boolean
}
