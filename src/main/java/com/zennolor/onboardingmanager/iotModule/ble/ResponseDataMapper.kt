/*
 * Adapts a generic data factory to accept response data, possibly null.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal class ResponseDataMapper(
    private val dataFactory: (Any?) -> Any?,
) : ((BleServiceProvider.ResponseData?) -> Any?) by { data -> dataFactory(data) }
