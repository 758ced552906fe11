package com.zennolor.onboardingmanager.iotModule.ble

import android.bluetooth.le.ScanResult
import com.zennolor.onboardingmanager.OMUtility

internal suspend fun scanAsync2(result: ScanResult) {
    OMUtility.writeLogD(
        TAG,
        "onEach: ${result.scanRecord}"
    )
}
