/*
 * Post-connect step for secure connections: a successful ConnectResult goes, with the connector
 * and the final completion, to connectAndReport in a coroutine on the provider's scope, while a
 * failure goes straight to completion.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult
import kotlinx.coroutines.launch

// post接続処理(セキュア接続の場合のみ実施)
internal class ConnectCallback(private val provider: BleServiceProvider,
                               private val completion: (ConnectResult) -> Unit,
                               private val connector: IotModuleBleConnector) : (ConnectResult) -> Unit {
    override fun invoke(result: ConnectResult) {
        if (result.isSuccess()) {
            provider.launch {
                connectAndReport(connector, completion, result) // connect 処理を実現するコルーチン
            }
        } else {
            completion(result) // 失敗時はそのまま回答する
        }
    }
}
