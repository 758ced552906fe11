/*
 * Wraps a two-argument completion as a three-argument callback, dropping the Unit third argument.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult

internal class AuthResultForwarder(
    private val completion: (ConnectResult, Any?) -> Unit,
) : ((ConnectResult, Any?, Unit) -> Unit) by { result, param, _ ->
    completion(result, param)
}
