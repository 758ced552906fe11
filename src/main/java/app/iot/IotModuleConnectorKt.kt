package app.iot

import kotlin.Function0 as ZeroArgFunction
import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile
import app.iot.model.ResultCode
import com.zennolor.onboardingmanager.model.OMErrorNotify
import app.iot.model.ModuleStatus
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * suspendCoroutine may resume only once. A second callback call throws IllegalStateException.
 */
suspend fun IotModuleConnector.awaitRequestValue(key: String): kotlin.Pair<ConnectResult, String?> = suspendCoroutine { cont ->
    getSecurityType(key, { result, value -> cont.resume(result to value) })
}

/**
 * If the detail callback fires again after resuming, the next resume throws.
 */
suspend fun IotModuleConnector.awaitDetail(): kotlin.Pair<ConnectResult, ModuleStatus?> = suspendCoroutine { cont ->
    getStatus { result, status -> cont.resume(result to status) }
}

/**
 * Only the second callback resumes. noOpCallback is passed through unchanged.
 */
suspend fun IotModuleConnector.awaitConnect(
    result: Boolean,
    noOpCallback: ZeroArgFunction<Unit>
): ConnectResult = suspendCoroutine { cont ->
    connect(result, noOpCallback) { cont.resume(it) }
}

suspend fun IotModuleConnector.awaitMacAddress(): kotlin.Pair<ConnectResult, String?> = suspendCoroutine { cont ->
    getMacAddr { result, address -> cont.resume(result to address) }
}

suspend fun IotModuleConnector.awaitProfile(): kotlin.Pair<ConnectResult, DeviceProfile?> = suspendCoroutine { cont ->
    getProfile { result, profile -> cont.resume(result to profile) }
}

/**
 * Scans for the module and connects over BLE; [deviceFound] runs once the scan finds it. A module
 * the scan does not find is also reported to [onError] (the caller decides whether that ends the
 * setup).
 */
suspend fun IotModuleConnector.connectBle(
    useAutoConnect: Boolean,
    deviceFound: () -> Unit,
    onError: (OMErrorNotify) -> Unit
): ConnectResult {
    val result = awaitConnect(useAutoConnect, deviceFound)
    if (result.resultCode == ResultCode.NOT_FOUND) {
        onError(OMErrorNotify.DeviceNotConnectedByWiFiQR)
    }
    return result
}
