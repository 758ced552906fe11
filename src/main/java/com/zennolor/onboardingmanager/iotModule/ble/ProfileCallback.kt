/*
 * Wraps a getProfile completion so the profile, even a null one, is stored on the connector before
 * the caller is answered; regist later reads its hashGuid.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile

// Profile 取得結果を保持してから回答するコールバック
internal class ProfileCallback(private val connector: IotModuleBleConnector,
                               private val completion: (ConnectResult, DeviceProfile?) -> Unit
)  : (ConnectResult, DeviceProfile?) -> Unit {
    override fun invoke(result: ConnectResult, profile:  DeviceProfile?) {
        // ここの hashGuid は regist で使用する。
        connector.deviceProfile = profile

        completion(result, profile)
    }
}
