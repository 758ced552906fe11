/*
 * Bounds a scan by time. It waits a period chosen by the auto-connect flag, then closes the
 * channel so that collection of the flow ends.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import android.bluetooth.le.ScanResult
import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.delay

internal suspend fun scanFlow1(useAutoConnect: Boolean, callbackFlow: ProducerScope<ScanResult>) {
    // 3 minutes with auto-connect, 10 seconds otherwise
    val period: Long = if (useAutoConnect) 180000L else 10000L
    OMUtility.writeLogD(
        TAG,
        "Scan period: $period ms"
    )
    // delay is cancellable, so if the coroutine is cancelled during the wait, this close is
    // skipped.
    delay(period)
    OMUtility.writeLogD(
        TAG,
        "Closing the channel."
    )
    // After closing, results already buffered are still delivered, and the scan callback's
    // isClosedForSend check turns true.
    callbackFlow.channel.close()
}
