/*
 * Wraps a two-argument completion so it can be called as a three-argument function; the trailing
 * Unit is discarded and result and value pass through unchanged.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult

internal class BleServiceProviderOnAwait6(
    private val completion: (ConnectResult, Any?) -> Unit
) : Function3<ConnectResult, Any?, Unit, Unit> {

    override fun invoke(result: ConnectResult, value: Any?, u: Unit) {
        completion(result, value)
    }
}
