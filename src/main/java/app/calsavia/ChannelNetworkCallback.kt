package app.calsavia

import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.channels.ProducerScope

/**
 * This callback is used to get information about network status from the system.
 * It emits NetworkState class object together with network object and passes it to channel.
 * @property wifiAccess contains access to the object.
 * @property channel allows to transfer data through channel.
 */
internal class ChannelNetworkCallback(
    private val wifiAccess: WifiSoftApBinder,
    private val channel: ProducerScope<Pair<WifiSoftApBinder.NetworkState, Network?>>
) : ConnectivityManager.NetworkCallback() {
    /**
     * Emits new NetworkState state and proper network.
     * @param state contains possible states available as enum class.
     * @param network if possible contains network object.
     */
    fun emitState(state: WifiSoftApBinder.NetworkState, network: Network?) {
        // Callbacks can still arrive after the flow has closed but before the callback is
        // unregistered; sending is skipped then.
        if (channel.channel.isClosedForSend) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Channel already closed")
        } else {
            // trySend does not suspend on the binder thread; if the send fails, the state is
            // dropped without an error.
            channel.trySend(Pair(state, network))
        }
    }

    /**
     * Called when a network corresponding to this request is connected and
     * immediately available.
     * @param network contains network which is now available to use.
     */
    override fun onAvailable(network: Network) {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Network is available")
        // The Network object is passed along so a collector can bind to it or look it up.
        emitState(WifiSoftApBinder.NetworkState.AVAILABLE, network)
    }

    /**
     * Called when access to the specified network is blocked or
     * unblocked.
     * @param network contains network that is affected.
     * @param blocked The new blocked status of this network.
     */
    override fun onBlockedStatusChanged(network: Network, blocked: Boolean) {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Network " + (if (blocked) "blocked" else "unblocked"))
        super.onBlockedStatusChanged(network, blocked)
        // Both blocked and unblocked map to the same state; the flag itself is only written to the
        // log.
        emitState(WifiSoftApBinder.NetworkState.BLOCKED_STATUS_CHANGED, network)
    }

    /**
     * Called when the network corresponding to this request changes [NetworkCapabilities].
     *
     * @param network contains network which changed capabilities.
     * @param networkCapabilities The new [NetworkCapabilities] for this
     * network.
     */
    override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities
    ) {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Network capabilities changed")
        super.onCapabilitiesChanged(network, networkCapabilities)
        // Capabilities are only logged; the emitted state carries the network but not the
        // capabilities.
        wifiAccess.logCapabilities(networkCapabilities)
        emitState(WifiSoftApBinder.NetworkState.CAPABILITIES_CHANGED, network)
    }

    /**
     * Called when the network corresponding to this request changes [LinkProperties].
     *
     * @param network contains network which changed link properties.
     * @param linkProperties The new [LinkProperties] for this network.
     */
    override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Network link properties changed")
        super.onLinkPropertiesChanged(network, linkProperties)

        // Each link address is logged with its position, for example "Link address[0]: " for the
        // first one; an empty list logs nothing.
        linkProperties.linkAddresses.map { it.address }.forEachIndexed { index, address ->
            OMUtility.writeLogD(WiFiAccessTag.TAG, "Link address[$index]: $address")
        }
        emitState(WifiSoftApBinder.NetworkState.LINK_PROPERTIES_CHANGED, network)
    }

    /**
     * Called when the network is about to be lost.
     *
     * @param network contains the [Network] that is about to be lost.
     * @param maxMsToLive contains the number of milliseconds until [onLost] will be called.
     */
    override fun onLosing(network: Network, maxMsToLive: Int) {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Network is losing")
        super.onLosing(network, maxMsToLive)
        // maxMsToLive is not forwarded; collectors see only the LOSING state and the network.
        emitState(WifiSoftApBinder.NetworkState.LOSING, network)
    }

    /**
     * Called when the framework has a hard loss of the network. When a network
     * loss is anticipated, the [onLosing] is called instead.
     *
     * @param network Contains the [Network] which is no longer available.
     */
    override fun onLost(network: Network) {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Network lost")
        super.onLost(network)
        emitState(WifiSoftApBinder.NetworkState.LOST, network)
    }

    /**
     * This callback is called if no network is found within a timeout time, after a call to
     * requestNetwork(NetworkRequest, NetworkCallback).
     */
    override fun onUnavailable() {
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Network is unavailable")
        super.onUnavailable()
        // No network exists here, so null is sent with UNAVAILABLE; collectors must allow a null
        // network for this state.
        emitState(WifiSoftApBinder.NetworkState.UNAVAILABLE, null)
    }
}
