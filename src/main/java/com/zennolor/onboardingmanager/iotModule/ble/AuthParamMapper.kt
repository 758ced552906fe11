/*
 * Maps auth response data to its param, or to null for null input.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal object AuthParamMapper : ((BleServiceProvider.AuthResponseData<*>?) -> Any?) by { data ->
    data?.param
}
