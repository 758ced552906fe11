/*
 * Runs the connector's negotiation and reports its outcome through onResult; on success the
 * caller-supplied result is passed back unchanged.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult
import app.iot.model.ResultCode
import java.util.concurrent.CancellationException
import kotlinx.coroutines.delay

internal suspend fun connectAndReport(
    connector: IotModuleBleConnector,
    onResult: (ConnectResult) -> Unit,
    result: ConnectResult,
) {
    val opResult =
        runCatching {
            connector.negotiate(connector.bleServiceProvider)
        }
    if (opResult.isSuccess) {
        onResult(result)
    }
    // On failure, disconnect, pause 500 ms, then map BleAuthException to AUTHENTICATION_FAILURE
    // and other errors to ERROR; a cancellation is also caught here but reports nothing.
    val ex = opResult.exceptionOrNull() ?: return
    connector.bleServiceProvider.disconnect()
    delay(500)

    if (ex is BleAuthException) {
        onResult(ConnectResult(ResultCode.AUTHENTICATION_FAILURE))
    } else if (ex !is CancellationException) {
        onResult(ConnectResult(ResultCode.ERROR))
    }
}
