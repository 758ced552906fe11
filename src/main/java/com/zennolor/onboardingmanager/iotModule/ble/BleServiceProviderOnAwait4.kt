/*
 * Singleton callback that accepts a response data value and ignores it.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal object BleServiceProviderOnAwait4 :
    Function1<BleServiceProvider.ResponseData, Unit> {

    override fun invoke(data: BleServiceProvider.ResponseData) {
    }
}
