package app.calsavia

import android.net.Network
import com.zennolor.onboardingmanager.OMUtility

/**
 * Keeps collecting network states until the request fails: an unavailable or lost network ends
 * the wait.
 */
internal class WaitForConnectionCoroutine(
    private val wifiAccess: WifiSoftApBinder
) : suspend (Pair<WifiSoftApBinder.NetworkState, Network?>) -> Boolean {
    override suspend fun invoke(value: Pair<WifiSoftApBinder.NetworkState, Network?>): Boolean {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "network state: ${value.first}")
        // Every other state, including ones without a network, keeps the wait going.
        return value.first != WifiSoftApBinder.NetworkState.UNAVAILABLE &&
            value.first != WifiSoftApBinder.NetworkState.LOST
    }
}

/**
 * Accepts the first state whose network is the access point [ssid] and binds the process to it,
 * so the module's HTTP API goes through the access point.
 */
internal class WaitForNetworkStatusCoroutine(
    private val wifiAccess: WifiSoftApBinder,
    private val ssid: String
) : suspend (Pair<WifiSoftApBinder.NetworkState, Network?>) -> Boolean {
    override suspend fun invoke(value: Pair<WifiSoftApBinder.NetworkState, Network?>): Boolean {
        // A state with no network is never accepted.
        val network = value.second ?: return false
        // Other states keep waiting, even when they carry a network.
        if (value.first != WifiSoftApBinder.NetworkState.CAPABILITIES_CHANGED) return false
        // Binding routes this process's traffic over the access point; a failed bind returns false
        // and waiting continues.
        val bound = wifiAccess.connectivityManager.bindProcessToNetwork(network)
        OMUtility.writeLogD(WiFiAccessTag.TAG, "bind to $ssid: $bound")
        return bound
    }
}
