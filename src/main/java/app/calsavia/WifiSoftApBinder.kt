/*
 * Joins a Wi-Fi access point by SSID and password through the legacy WifiManager configuration
 * API, then binds the whole process to that network so later traffic goes through it.
 * updateNetwork2 adds or updates the stored configuration and enables it. It then polls
 * isConnectedToSsid with a delay between checks, and once the SSID is active and validated it
 * binds through bindSoftApNetwork2 and confirms with isBindingSoftApNetwork. On timeout,
 * removeNetwork2 unbinds the process, deletes the configuration and asks WifiManager to reconnect.
 * Every check reads the shared wifiManager and connectivityManager fields.
 */
package app.calsavia

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED
import android.net.NetworkCapabilities.NET_CAPABILITY_TRUSTED
import android.net.NetworkCapabilities.NET_CAPABILITY_VALIDATED
import android.net.NetworkCapabilities.TRANSPORT_CELLULAR
import android.net.NetworkCapabilities.TRANSPORT_WIFI
import android.net.NetworkCapabilities.TRANSPORT_WIFI_AWARE
import android.net.wifi.WifiConfiguration
import android.net.wifi.WifiManager
import android.os.Build
import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.shareIn
import kotlin.coroutines.CoroutineContext

/**
 * The class is its own CoroutineScope, so flows shared in it live as long as supervisorJob.
 */
@Suppress("DEPRECATION")
class WifiSoftApBinder(
    val context: Context
) : CoroutineScope {

    /**
     * Communication result listener.
     */
    fun interface ResultListener {
        fun onResult(context: Context, success: Boolean)
    }

    fun interface ConnectionListener {
        fun onResult(context: Context, connected: Boolean)
    }

    /**
     *
     * ネットワークの接続状態を表す列挙型
     *
     * Enumeration representing network connection status.
     *
     */
    enum class NetworkState {
        /**
         * Of these values, updateNetwork2 returns only CAPABILITIES_CHANGED (connected and bound)
         * or UNAVAILABLE (any failure or timeout).
         */
        AVAILABLE,
        LOSING,
        LOST,
        UNAVAILABLE,
        CAPABILITIES_CHANGED,
        LINK_PROPERTIES_CHANGED,
        BLOCKED_STATUS_CHANGED
    }

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling its siblings or the scope.
     */
    private val supervisorJob = SupervisorJob()
    /**
     * The getter builds a new context on each read but always with the same job, so cancelling
     * supervisorJob cancels everything launched here.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Default + supervisorJob

    var job: Job? = null

    // This is used to connect to AP via Wi-Fi.
    internal var wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
    internal val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    var ssid: String? = null

    /**
     * An empty flow shared with replay 0 gives collectors no values until this property is
     * reassigned.
     */
    internal var networkFlow: SharedFlow<Pair<NetworkState, Network?>> =
        emptyFlow<Pair<NetworkState, Network?>>().shareIn(this, SharingStarted.Eagerly, 0)

    // update network
    suspend fun updateNetwork2(
        ssid: String,
        password: String,
        retry: Int,
        timeout: Long,
    ): Pair<NetworkState, Network?> {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "updateNetwork()")
        // WifiConfiguration stores SSIDs wrapped in double quotes, so the lookup compares against
        // the quoted form.
        val configuredNetwork = wifiManager.configuredNetworks.find { it.SSID == "\"$ssid\"" }
        val networkId = configuredNetwork?.let { config ->
            OMUtility.writeLogD(WiFiAccessTag.TAG, "updateNetwork: Network settings found")
            // Quoting marks the key as a passphrase for WifiConfiguration.
            config.preSharedKey = "\"$password\""
            config.status = WifiConfiguration.Status.DISABLED
            wifiManager.updateNetwork(config).let { id ->
                OMUtility.writeLogD(WiFiAccessTag.TAG, "updateNetwork() result id:$id") // -1 is"The ID of the updated network or -1 on failure."
                // If updating an existing entry fails, its old networkId is kept, so the connect
                // attempt still runs with the previously saved settings.
                if (id == -1) {
                    OMUtility.writeLogD(WiFiAccessTag.TAG, "updateNetwork() failed. use existing WifiConfiguration")
                    return@let config.networkId
                }
                id
            }
        } ?: run {
            val config = WifiConfiguration()
            OMUtility.writeLogD(WiFiAccessTag.TAG, "updateNetwork: No network settings")
            config.SSID = "\"$ssid\""
            config.preSharedKey = "\"$password\""
            config.status = WifiConfiguration.Status.DISABLED
            // addNetwork returns -1 on failure, which the check below turns into UNAVAILABLE.
            wifiManager.addNetwork(config)
        }

        if (networkId == -1) {
            OMUtility.writeLogE(WiFiAccessTag.TAG, "updateNetwork: Could not add(update) configuration")
            return Pair(NetworkState.UNAVAILABLE, null)
        }

        // Passing true asks the system to connect to this network, not merely mark it enabled.
        wifiManager.enableNetwork(networkId, true)
        wifiManager.saveConfiguration()

        // Each pass waits timeout once, whether or not the SSID is connected, so the total wait is
        // at most retry × timeout; for example retry 3 and timeout 2000 give at most 6000 ms. With
        // retry 0 the loop is skipped and the network is removed at once.
        var retryCount = 0
        while (retryCount < retry) {
            retryCount++
            if (!isConnectedToSsid(ssid, connectivityManager.activeNetwork)) {
                delay(timeout)
                continue
            }
            // After the first positive check the code waits again and re-reads activeNetwork, so
            // it binds only to a connection that is still up.
            delay(timeout)
            val network = connectivityManager.activeNetwork
            if (isConnectedToSsid(ssid, network)) {
                OMUtility.writeLogD(WiFiAccessTag.TAG, "updateNetwork: Connected")
                val isBind = bindSoftApNetwork2(ssid)
                OMUtility.writeLogD(WiFiAccessTag.TAG, "bindSoftApNetwork: $isBind")
                val isBound = isBindingSoftApNetwork(ssid)
                OMUtility.writeLogD(WiFiAccessTag.TAG, "isBindingSoftApNetwork: $isBound")
                // A failed bind does not end the loop; it simply uses up one retry.
                if (isBound) {
                    return Pair(NetworkState.CAPABILITIES_CHANGED, network)
                }
            }
        }

        OMUtility.writeLogE(WiFiAccessTag.TAG, "updateNetwork: Timeout")
        // On timeout the process binding and the saved configuration are cleared before reporting
        // failure.
        removeNetwork2(ssid)
        return Pair(NetworkState.UNAVAILABLE, null)
    }

    // logCapabilities
    internal fun logCapabilities(networkCapabilities: NetworkCapabilities) {
        if (networkCapabilities.hasTransport(TRANSPORT_WIFI)) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Connected to WiFi network")
        }
        if (networkCapabilities.hasTransport(TRANSPORT_WIFI_AWARE)) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Connected to WiFi Aware network")
        }
        if (networkCapabilities.hasTransport(TRANSPORT_CELLULAR)) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Connected to cellular network")
        }
        if (networkCapabilities.hasCapability(NET_CAPABILITY_INTERNET)) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Connected to internet")
        }
        if (networkCapabilities.hasCapability(NET_CAPABILITY_VALIDATED)) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Network validated")
        }
        if (networkCapabilities.hasCapability(NET_CAPABILITY_TRUSTED)) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Network trusted")
        }
        if (networkCapabilities.hasCapability(NET_CAPABILITY_NOT_RESTRICTED)) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Network not restricted")
        }
    }

    // isWifiValidated
    internal fun isWifiValidated(network: Network?): Boolean {
        // A null network or null capabilities gives false, because the chain ends in a comparison
        // with true. On Q and later the network must be Wi-Fi and validated; earlier versions only
        // need trusted and not restricted.
        return network?.let {
            val networkCapabilities = connectivityManager.getNetworkCapabilities(it)?.let { capabilities ->
                logCapabilities(capabilities)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                            && capabilities.hasCapability(NET_CAPABILITY_VALIDATED)
                } else {
                    capabilities.hasCapability(NET_CAPABILITY_TRUSTED)
                            && capabilities.hasCapability(NET_CAPABILITY_NOT_RESTRICTED)
                }
            }
            networkCapabilities == true
        } == true
    }

    internal fun isSoftApNetwork(network: Network, ssid: String): Boolean {
        // The SSID is taken from the current Wi-Fi connection, not from network, with its quotes
        // stripped. The network argument is only checked for its Wi-Fi type.
        val isConnectedSoftApSsid =
            wifiManager.connectionInfo?.ssid?.removePrefix("\"")?.removeSuffix("\"") == ssid
        OMUtility.writeLogD(WiFiAccessTag.TAG, "isConnectedSoftApSsid: $isConnectedSoftApSsid")
        val networkInfo = connectivityManager.getNetworkInfo(network)
        val isWiFiNetwork = networkInfo?.type == ConnectivityManager.TYPE_WIFI
        OMUtility.writeLogD(WiFiAccessTag.TAG, "isWiFiNetwork: $isWiFiNetwork")
        return isConnectedSoftApSsid && isWiFiNetwork
    }

    // bindSoftApNetwork
    // bind SoftAP network to ConnectivityManager.
    // This ensures API calls(http request) go through SoftAP network device.
    fun bindSoftApNetwork2(ssid: String): Boolean {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "bindSoftApNetwork($ssid)")
        // Takes the first of all known networks that is Wi-Fi while the current connection matches
        // ssid.
        val network = connectivityManager.getAllNetworks().find { isSoftApNetwork(it, ssid) }
        OMUtility.writeLogI(WiFiAccessTag.TAG, "SoftAP Network: $network")
        // The inner return exits the function directly with false.
        return if (network == null) {
            OMUtility.writeLogE(WiFiAccessTag.TAG, "Not found SoftAP network in ConnectivityManager.")
            return false
        } else {
            val bindResult = connectivityManager.bindProcessToNetwork(network)
            // ConnectivityManager.bindProcessToNetwork() returns true if the binding succeeded.
            if (!bindResult)
                OMUtility.writeLogE(WiFiAccessTag.TAG, "Failed to bind network in ConnectivityManager.")
            bindResult
        }
    }

    // Check if connected to SSID
    internal fun isConnectedToSsid(ssid: String, network: Network?): Boolean {
        val connectionInfo = wifiManager.connectionInfo
        OMUtility.writeLogD(WiFiAccessTag.TAG, "connectionInfo.ssid: ${connectionInfo?.ssid}")
        // Convert the frequency (MHz) to a channel number, -1 when unknown
        val frequency = connectionInfo?.frequency
        // The channel is only used in the log below. For example, 2412 gives (2412 - 2407) / 5 =
        // 1, 5180 gives 36, 5955 gives (5955 - 5940) / 5 = 3, and 60480 gives (60480 - 56160) /
        // 2160 = 2.
        val channel = if (frequency != null) {
            when {
                // 2484 must be tested before the "< 2484" branch, because its formula would give
                // 15 instead of 14.
                frequency == 2484 -> 14
                frequency < 2484 -> (frequency - 2407) / 5
                frequency in 4910..4980 -> (frequency - 4000) / 5
                frequency < 5945 -> (frequency - 5000) / 5
                frequency < 45000 -> (frequency - 5940) / 5
                frequency in 58320..70200 -> (frequency - 56160) / 2160
                else -> -1
            }
        } else {
            -1
        }
        OMUtility.writeLogD(
            WiFiAccessTag.TAG,
            "connectionInfo.frequency: ${connectionInfo?.frequency}MHz(ch.$channel)"
        )
        OMUtility.writeLogD(
            WiFiAccessTag.TAG,
            "connectionInfo.rssi: ${connectionInfo?.rssi}dBm"
        )
        return if (network == null) {
            false
        } else {
            // Both conditions are required: the network must pass isWifiValidated and the reported
            // SSID must equal the quoted form of ssid.
            isWifiValidated(network) && connectionInfo?.ssid == "\"$ssid\""
        }
    }

    // isBindingSoftApNetwork
    // check whether a SoftAP network is bound to ConnectionManager or not.
    // If ConnectionManager is bound to SoftAP network, HTTP requests will go through SoftAP network.
    private fun isBindingSoftApNetwork(ssid: String): Boolean {
        // With no process binding this returns false without checking any SSID.
        val currentNetwork = connectivityManager.boundNetworkForProcess ?: return false
        return isSoftApNetwork(currentNetwork, ssid)
    }

    // remove network
    fun removeNetwork2(ssid: String) {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "removeNetwork()")
        // Unbinding first stops process traffic from staying pinned to a network that is about to
        // be removed.
        unbindSoftApNetwork2(ssid)
        // Remove connection if connected and reconnect
        runCatching {
            val connectionInfo = wifiManager.connectionInfo
            if (connectionInfo?.ssid == "\"$ssid\"") {
                val networkId = connectionInfo.networkId
                // The current network is disabled first, then removed and the change saved.
                wifiManager.enableNetwork(networkId, false)
                wifiManager.removeNetwork(networkId)
                wifiManager.saveConfiguration()
            }
            // if exist, remove setting
            wifiManager.configuredNetworks.find {
                it.SSID == "\"$ssid\""
            }?.let {
                wifiManager.removeNetwork(it.networkId)
                wifiManager.saveConfiguration()
            }
            // Reconnect lets the system return to another saved network.
            wifiManager.reconnect()
        }.onFailure {
            OMUtility.writeLogE(WiFiAccessTag.TAG, "removeNetwork: ${it.message}")
        }
    }

    // unbind SoftAP network from ConnectivityManager.
    // After unbind, the default network becomes available.
    private fun unbindSoftApNetwork2(ssid: String): Boolean {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "unbindSoftApNetwork($ssid)")
        val currentNetwork = connectivityManager.boundNetworkForProcess
        // The binding is cleared only when it points at this SSID's soft AP, so a binding to some
        // other network is left in place.
        return if (currentNetwork == null || !isSoftApNetwork(currentNetwork, ssid)) {
            OMUtility.writeLogI(WiFiAccessTag.TAG, "Not bound SoftAP network.")
            false
        } else {
            // Binding to null restores the default network for the process.
            val bindResult = connectivityManager.bindProcessToNetwork(null)
            if (!bindResult) {
                OMUtility.writeLogE(WiFiAccessTag.TAG, "Failed to unbind network in ConnectivityManager.")
            }
            bindResult
        }
    }
}
