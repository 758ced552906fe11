/*
 * Teardown action that stops the BLE scan started with the given callback and clears the
 * provider's scanning flag.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import android.bluetooth.le.BluetoothLeScanner
import com.zennolor.onboardingmanager.OMUtility

internal class BleServiceProviderScanFlow2(
    private val scanner: BluetoothLeScanner,
    private val leScanCallback: BleServiceProviderLeScanCallback,
    private val provider: BleServiceProvider
) : Function0<Unit> {
    override fun invoke() {
        OMUtility.writeLogD(TAG, "Stopping to scan.")
        // stopScan matches by callback instance, so this must be the same object that was passed
        // to startScan.
        scanner.stopScan(leScanCallback)
        provider.scanning = false
    }
}
