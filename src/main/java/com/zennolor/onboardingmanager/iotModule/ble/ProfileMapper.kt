/*
 * Maps a response body to a DeviceProfile for getProfile; a null response or body yields null.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.toDeviceProfile
import app.iot.model.DeviceProfile

// Profile 取得
object ProfileMapper: (BleServiceProvider.ResponseData?) -> DeviceProfile? {
    override fun invoke(data: BleServiceProvider.ResponseData?): DeviceProfile? {
        return data?.body?.toDeviceProfile()
    }

}
