/*
 * Adapts a one-argument completion to a two-argument function by dropping the body string and
 * forwarding only the connect result.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult

internal class BleServiceProviderOnAwait8(
    private val completion: (ConnectResult) -> Unit
) : Function2<ConnectResult, String?, Unit> {

    override fun invoke(result: ConnectResult, body: String?) {
        completion(result)
    }
}
