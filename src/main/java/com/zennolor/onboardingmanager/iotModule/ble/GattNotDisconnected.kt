/*
 * Predicate that stays true until an ACTION_GATT_DISCONNECTED message arrives.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal val gattNotDisconnected: suspend (BleServiceProvider.Message) -> Boolean = {
    it.action != "ACTION_GATT_DISCONNECTED"
}
