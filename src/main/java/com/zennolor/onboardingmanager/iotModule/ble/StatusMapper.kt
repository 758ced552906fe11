/*
 * Maps a response body to a ModuleStatus for getStatus; a null response or body yields null.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.toModuleStatus
import app.iot.model.ModuleStatus

// Status 取得
object StatusMapper: (BleServiceProvider.ResponseData?) -> ModuleStatus? {
    override fun invoke(data: BleServiceProvider.ResponseData?): ModuleStatus? {
        return data?.body?.toModuleStatus()
    }
}
