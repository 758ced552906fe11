/*
 * On Android 10 and above, a callback flow is built that asks ConnectivityManager for a Wi-Fi
 * network matching the SSID and passphrase. ChannelNetworkCallback feeds (state, network) pairs
 * into that flow, which is shared lazily in the receiver scope with no replay and stored in
 * wifiAccess.networkFlow. A launched coroutine then reads the flow until one pair decides the
 * outcome. On older versions, updateNetwork2 is called instead. Whatever the path, the resulting
 * state or exception is turned into at most one ConnectionListener.onResult call.
 */
package app.calsavia

import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.net.wifi.WifiNetworkSpecifier
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * This function establishes a connection to the SoftAP. Network state changes reported by the
 * system are collected until the result of the connection is known.
 *
 * @param ssid contains SSID of the network we want to connect to.
 * @param passphrase contains password for a given network..
 * @param callback contains object property that will receive callback after operation completion.
 */
internal fun CoroutineScope.connect(wifiAccess: WifiSoftApBinder, ssid: String, passphrase: String, callback: WifiSoftApBinder.ConnectionListener, maxRetries: Int, timeOutInMilliSeconds: Long) {
    if (VERSION.SDK_INT >= VERSION_CODES.Q) {
        // With SharingStarted.Lazily, this block and its requestNetwork call run only when the
        // launched coroutine below starts collecting, so the first subscriber sees every emitted
        // pair.
        wifiAccess.networkFlow = kotlinx.coroutines.flow.callbackFlow {
            val channelNetworkCallback = ChannelNetworkCallback(wifiAccess, this)
            NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .run {
                    OMUtility.writeLogD(WiFiAccessTag.TAG, "Trying to create a new connection.")
                    if (VERSION.SDK_INT >= VERSION_CODES.Q) {
                        WifiNetworkSpecifier.Builder().setSsid(ssid)
                            .setWpa2Passphrase(passphrase).build()
                            .let { setNetworkSpecifier(it) }
                            .build()
                            .let {
                                wifiAccess.connectivityManager.requestNetwork(
                                    it,
                                    channelNetworkCallback
                                )
                            }
                    } else {
                        this.build()
                            .let { wifiAccess.connectivityManager.requestNetwork(it, channelNetworkCallback) }
                    }
                }
            // The producer stays suspended here until collection stops. Then it unbinds the
            // process if it is bound and unregisters the callback, so the system stops delivering
            // events for this request.
            awaitClose {
                if (wifiAccess.connectivityManager.boundNetworkForProcess != null) {
                    OMUtility.writeLogD(WiFiAccessTag.TAG, "Unbind the network")
                    wifiAccess.connectivityManager.bindProcessToNetwork(null)
                }
                OMUtility.writeLogD(WiFiAccessTag.TAG, "Unregister the callback.")
                wifiAccess.connectivityManager.unregisterNetworkCallback(channelNetworkCallback)
            }
        }.shareIn(this, SharingStarted.Lazily, 0)
    }

    // The coroutine is a child of the receiver scope. Cancelling that scope ends up in the
    // CancellationException branch, which gives no callback.
    launch {
        kotlin.runCatching {
            if (VERSION.SDK_INT >= VERSION_CODES.Q) { // Android 10 (Q) or above
                // If takeWhile ends the flow before WaitForNetworkStatusCoroutine accepts a pair,
                // first throws NoSuchElementException. That goes to the generic failure branch and
                // reports false.
                wifiAccess.networkFlow
                    .takeWhile(WaitForConnectionCoroutine(wifiAccess)) // Waiting for connection success
                    .first(WaitForNetworkStatusCoroutine(wifiAccess, ssid)) // Waiting for network status is restored.
            } else {  // Android 9 (P) or below
                OMUtility.writeLogD(WiFiAccessTag.TAG, "Soft AP connection for the first time")
                // A second attempt is made only when the first returns UNAVAILABLE. The second
                // result is used as-is, even if it is UNAVAILABLE again.
                wifiAccess.updateNetwork2(ssid, passphrase, maxRetries, timeOutInMilliSeconds)
                    .takeIf { it.first != WifiSoftApBinder.NetworkState.UNAVAILABLE }
                    ?.apply { OMUtility.writeLogD(WiFiAccessTag.TAG, "Soft AP connection for the first time is success") }
                    ?: run {
                        OMUtility.writeLogD(WiFiAccessTag.TAG, "Soft AP connection for the second time because Soft AP connection for the first time is failed")
                        wifiAccess.updateNetwork2(ssid, passphrase, maxRetries, timeOutInMilliSeconds)
                    }
            }
        }.onSuccess {
            // Only UNAVAILABLE and CAPABILITIES_CHANGED invoke the listener. Any other final state
            // just logs a warning, and onResult is never called.
            when (it.first) {
                WifiSoftApBinder.NetworkState.UNAVAILABLE -> {
                    OMUtility.writeLogD(WiFiAccessTag.TAG, "connect: Cancelled")
                    callback.onResult(wifiAccess.context, false)
                }
                WifiSoftApBinder.NetworkState.CAPABILITIES_CHANGED -> {
                    // The SSID is stored on the binder only after a successful connection.
                    wifiAccess.ssid = ssid
                    OMUtility.writeLogD(WiFiAccessTag.TAG, "connect: Connected to ssid:${wifiAccess.ssid}")
                    callback.onResult(wifiAccess.context, true)
                }
                else -> OMUtility.writeLogW(WiFiAccessTag.TAG, "connect: Unexpected state")
            }
        }.onFailure {
            // TimeoutCancellationException is a subclass of CancellationException, so it must be
            // tested first. Otherwise a timeout would fall into the silent cancellation branch and
            // the listener would get no result.
            when (it) {
                is TimeoutCancellationException -> {
                    OMUtility.writeLogW(WiFiAccessTag.TAG, "Timeout")
                    callback.onResult(wifiAccess.context, false)
                }
                is CancellationException -> {
                    OMUtility.writeLogW(WiFiAccessTag.TAG, "Connection cancelled")
                }
                else -> {
                    OMUtility.writeLogE(WiFiAccessTag.TAG, "connect: ${it.message}")
                    callback.onResult(wifiAccess.context, false)
                }
            }
            // On Android 9 and below, the network configuration is removed after every failure,
            // cancellation included.
            if (VERSION.SDK_INT < VERSION_CODES.Q) {    // Android 9 (P) or below
                wifiAccess.removeNetwork2(ssid)
            }
        }
    }
}
