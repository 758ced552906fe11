/*
 * Builds a ConnectResult: SUCCESS only for a non-null response whose result is true, else ERROR; a
 * null errorCode gives an empty message.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult
import app.iot.model.ResultCode

internal object AuthResultMapper : ((BleServiceProvider.AuthResponseDataWithoutParam?) -> ConnectResult) by { param ->
    ConnectResult(if (param != null && param.result) ResultCode.SUCCESS else ResultCode.ERROR, errorMessage = param?.errorCode ?: "")
}
