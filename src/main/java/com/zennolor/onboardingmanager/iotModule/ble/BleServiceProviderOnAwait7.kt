/*
 * Singleton function mapping an optional response data to its body, or null when the data is null.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal object BleServiceProviderOnAwait7 : Function1<BleServiceProvider.ResponseData?, String?> {

    override fun invoke(data: BleServiceProvider.ResponseData?): String? {
        return data?.body
    }
}
