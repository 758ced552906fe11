/*
 * Maps a response body to a security type string; a null response or body gives null.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.toSecurityTypeString

object SecurityTypeMapper: (BleServiceProvider.ResponseData?) -> String? {
    override fun invoke(data: BleServiceProvider.ResponseData?): String? {
        return data?.body?.toSecurityTypeString()
    }
}
