/*
 * Function object that takes auth response data, possibly null, and discards it.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal object AuthDataIgnorer : ((BleServiceProvider.AuthResponseData<*>?) -> Unit) by {}
