/*
 * Maps response data to a SUCCESS ConnectResult carrying its statusCode as Int, or null.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult
import app.iot.model.ResultCode

internal object ResponseResultMapper : ((BleServiceProvider.ResponseData?) -> ConnectResult) by { data ->
    ConnectResult(ResultCode.SUCCESS, statusCode = data?.statusCode?.toInt())
}
