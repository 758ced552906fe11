/*
 * Resumes the coroutine suspended on sendParameter with the single ConnectResult it receives.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult

internal class ResultCallback(
    val continuation: kotlin.coroutines.Continuation<ConnectResult>,
) : Function1<ConnectResult, Unit> {
    override fun invoke(result: ConnectResult) {
        continuation.resumeWith(Result.success(result))
    }
}
