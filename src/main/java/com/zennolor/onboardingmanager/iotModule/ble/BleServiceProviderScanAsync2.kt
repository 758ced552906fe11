/*
 * Per-result step that only logs each scan result's scan record; although declared suspend, it
 * does no suspending work.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import android.bluetooth.le.ScanResult
import com.zennolor.onboardingmanager.OMUtility

internal suspend fun scanAsync2(result: ScanResult) {
    OMUtility.writeLogD(
        TAG,
        "onEach: ${result.scanRecord}"
    )
}
