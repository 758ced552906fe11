/*
 * Maps a nullable auth response to a ConnectResult: SUCCESS only when result is exactly true,
 * otherwise ERROR, with an empty errorCode when none exists.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult
import app.iot.model.ResultCode

internal object AuthResponseMapper : (BleServiceProvider.AuthResponseData<*>?) -> ConnectResult {
    override fun invoke(data: BleServiceProvider.AuthResponseData<*>?) =
        ConnectResult(
            resultCode = if (data?.result == true) ResultCode.SUCCESS else ResultCode.ERROR,
            errorCode = data?.errorCode ?: ""
        )
}
