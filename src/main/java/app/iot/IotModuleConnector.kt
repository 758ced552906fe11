/*
 * Callback-based API to an IoT module; the connector is itself a CoroutineScope. Each method
 * starts a request and reports through its completion lambda. The lambda always receives a
 * ConnectResult, and some methods also pass a value that may be null. The extension functions
 * awaitConnect, awaitMacAddress, awaitProfile and awaitDetail suspend on these callbacks and
 * return their results.
 */
package app.iot

import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile
import app.iot.model.ModuleStatus
import com.zennolor.onboardingmanager.model.OMWiFiData
import kotlinx.coroutines.CoroutineScope

interface IotModuleConnector : CoroutineScope {

    fun getSsidList(
        completion: (ConnectResult, List<OMWiFiData>?) -> Unit
    )

    /**
     * SSID, passphrase and encryption are all passed as plain strings, and the completion reports
     * only a ConnectResult.
     */
    fun ssidPskSetup(
        ssid: String,
        psk: String,
        encryption: String,
        completion: (ConnectResult) -> Unit
    )

    fun staConnect(
        completion: (ConnectResult) -> Unit
    )

    fun startRegMode(
        completion: (ConnectResult) -> Unit
    )

    fun regist(
        completion: (ConnectResult) -> Unit
    )

    fun getSecurityType(
        ssid: String,
        completion: (ConnectResult, String?) -> Unit
    )

    fun connect(
        autoConnect: Boolean,
        deviceFound: () -> Unit,
        completion: (ConnectResult) -> Unit
    )

    /**
     * These three get methods send one request and report its answer.
     */
    fun getMacAddr(
        completion: (ConnectResult, String?) -> Unit
    )

    fun getProfile(
        completion: (ConnectResult, DeviceProfile?) -> Unit
    )

    fun getStatus(
        completion: (ConnectResult, ModuleStatus?) -> Unit
    )
}
