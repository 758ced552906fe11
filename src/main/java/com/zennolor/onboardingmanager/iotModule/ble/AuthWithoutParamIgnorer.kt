/*
 * Function object that takes a parameterless auth response, possibly null, and discards it.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal object AuthWithoutParamIgnorer : ((BleServiceProvider.AuthResponseDataWithoutParam?) -> Unit) by {}
