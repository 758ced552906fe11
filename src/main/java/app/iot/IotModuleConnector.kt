package app.iot

import app.functions.Function1
import app.functions.Function2
import app.functions.ZeroArgFunction
import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile
import app.iot.model.ModuleStatus
import com.zennolor.onboardingmanager.model.OMWiFiData
import kotlinx.coroutines.CoroutineScope

/**
 * Callback-based module operations, each reporting a ConnectResult to its callback. Being a
 * CoroutineScope, an implementation carries its own coroutine context.
 */
interface IotModuleConnector : CoroutineScope {

    fun scanNetworks(
        callback: Function2<in ConnectResult, in List<OMWiFiData>, Unit>
    )

    fun configureWifi(
        ssid: String,
        password: String,
        security: String,
        callback: Function1<in ConnectResult, Unit>
    )

    fun initialize(
        callback: Function1<in ConnectResult, Unit>
    )

    fun reset(
        callback: Function1<in ConnectResult, Unit>
    )

    fun disconnect(
        callback: Function1<in ConnectResult, Unit>
    )

    fun requestValue(
        key: String,
        callback: Function2<in ConnectResult, in String, Unit>
    )

    /**
     * Takes two callbacks: one with no arguments and one that receives the ConnectResult.
     */
    fun connect(
        timeout: Boolean,
        callback: ZeroArgFunction<Unit>,
        callback2: Function1<in ConnectResult, Unit>
    )

    /**
     * These three set methods register a listener and take no request parameters.
     */
    fun setStatusCallback(
        callback: Function2<in ConnectResult, in String, Unit>
    )

    fun setProgressCallback(
        callback: Function2<in ConnectResult, in DeviceProfile, Unit>
    )

    fun setDetailCallback(
        callback: Function2<in ConnectResult, in ModuleStatus, Unit>
    )
}
