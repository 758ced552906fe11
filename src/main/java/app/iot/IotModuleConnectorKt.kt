package app.iot

import kotlin.Function0 as ZeroArgFunction
import app.iot.model.ConnectResult
import app.iot.model.ModuleStatus
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * suspendCoroutine may resume only once. A second callback call throws IllegalStateException.
 */
suspend fun IotModuleConnector.awaitRequestValue(key: String): kotlin.Pair<ConnectResult?, String?> = suspendCoroutine { cont ->
    getSecurityType(key, { result, value -> cont.resume(result to value) })
}

/**
 * If the detail callback fires again after resuming, the next resume throws.
 */
suspend fun IotModuleConnector.awaitDetail(): kotlin.Pair<ConnectResult?, ModuleStatus?> = suspendCoroutine { cont ->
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
