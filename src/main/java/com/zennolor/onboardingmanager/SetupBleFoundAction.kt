/*
 * Logs a found BLE device and sets the manager logger's connect type to BLE. Only when
 * notifyConnecting is set does it also report DeviceConnecting with retryCount.
 */
package com.zennolor.onboardingmanager

import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMStatusNotify

class SetupBleFoundAction(
    private val manager: OnboardingManager,
    private val notifyConnecting: Boolean,
    private val callback: OMCallback,
    private val retryCount: Int
) : () -> Unit {
    override fun invoke() {
        OMUtility.writeLog("Found BLE device")
        manager.logger.setConnectType("BLE")
        if (notifyConnecting) {
            manager.callbackStatus(callback, OMStatusNotify.DeviceConnecting, null, retryCount)
        }
    }
}
