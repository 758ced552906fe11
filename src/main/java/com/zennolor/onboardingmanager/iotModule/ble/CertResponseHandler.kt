/*
 * Bridges getCertificate's two-argument callback into a suspended coroutine by resuming it with
 * the result and map as a Pair, so it must be invoked only once.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult

internal class CertResponseHandler(
    val continuation: kotlin.coroutines.Continuation<Pair<ConnectResult, Map<String, String>?>>,
) :
    Function2<
        ConnectResult,
        Map<String, String>?,
        Unit,
    > {
    override fun invoke(
        result: ConnectResult,
        param: Map<String, String>?,
    ) {
        continuation.resumeWith(Result.success(Pair(result, param)))
    }
}
