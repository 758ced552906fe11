/*
 * Function object that accepts a parameterless auth response, possibly null, and ignores it.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal object AuthWithoutParamIgnorer2 : ((BleServiceProvider.AuthResponseDataWithoutParam?) -> Unit) by {}
