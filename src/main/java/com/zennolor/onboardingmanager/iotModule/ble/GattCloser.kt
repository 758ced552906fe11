/*
 * Closes the provider's GATT client and marks the connection as disconnected, then clears the
 * reference so later null-safe calls on bluetoothGatt do nothing.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import android.bluetooth.BluetoothGatt
import com.zennolor.onboardingmanager.OMUtility

internal class GattCloser(private val provider: BleServiceProvider) : () -> Unit {
    override fun invoke() {
        OMUtility.writeLogD(TAG, "Closing the GATT.")
        provider.bluetoothGatt?.close()
        provider.connectionState = BluetoothGatt.STATE_DISCONNECTED
        provider.bluetoothGatt = null
    }
}
