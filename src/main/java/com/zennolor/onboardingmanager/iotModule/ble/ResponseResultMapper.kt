package com.zennolor.onboardingmanager.iotModule.ble

import result.ConnectResult
import result.ResultCode

/**
 * Always reports SUCCESS; a missing response or status code leaves responseCode null.
 */
internal object ResponseResultMapper : ((BleServiceProvider.ResponseData?) -> ConnectResult) by { data ->
    ConnectResult(ResultCode.SUCCESS, responseCode = data?.statusCode?.toInt())
}
