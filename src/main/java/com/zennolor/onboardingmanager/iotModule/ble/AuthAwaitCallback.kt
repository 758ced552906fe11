/*
 * Adapts a three-argument callback into a single-argument ConnectResult completion, ignoring both
 * Unit arguments.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult

internal class AuthAwaitCallback(
    private val completion: (ConnectResult) -> Unit
) : (ConnectResult, Unit, Unit) -> Unit {
    override fun invoke(result: ConnectResult, first: Unit, second: Unit) {
        completion(result)
    }
}
