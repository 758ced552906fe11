package datashare.filter

import com.zennolor.onboardingmanager.datashare.model.Encryption
import com.zennolor.onboardingmanager.datashare.model.Frequency
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt
import com.zennolor.onboardingmanager.model.OMEncryption

/**
 * A network passes when it has an SSID, its frequency is a value of [Frequency] and its encryption
 * rounds ([OMEncryption.roundingEncryption]: the module's "WPA2-PSK(AES)" is WPA) to one of [Encryption].
 */
class WiFiNetworkFilter : SharingFilter {
    override fun isValid(network: WiFiNetwork): Boolean =
        isValid(network.ssid, network.frequency, network.encryption)

    override fun isValid(network: WiFiNetworkExt): Boolean =
        isValid(network.ssid, network.frequency, network.encryption)

    private fun isValid(ssid: String?, frequency: String?, encryption: String?): Boolean =
        !ssid.isNullOrEmpty() &&
            Frequency.values().any { it.value == frequency } &&
            Encryption.values().any { it.value == OMEncryption.roundingEncryption(encryption) }
}
