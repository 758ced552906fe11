/*
 * Adapts Android BLE scan callbacks into a coroutine channel. Each non-null single scan result is
 * pushed into the producer scope's channel unless that channel is already closed for sending.
 * Batch results are ignored and scan failures are only logged.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanResult
import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.channels.ProducerScope

/**
 * Scan callback that forwards scan results to the flow.
 */
class BleServiceProviderLeScanCallback(
    private val callbackFlow: ProducerScope<ScanResult>
) : ScanCallback() {
    override fun onScanResult(callbackType: Int, result: ScanResult?) {
        if (result == null) return

        // Send ScanResult to the receiver side
        if (callbackFlow.channel.isClosedForSend) {
            OMUtility.writeLogD(TAG, "Channel already closed")
            return
        }
        // trySend never suspends and its result is ignored, so a rejected send drops the result
        // silently.
        callbackFlow.trySend(result)
    }

    /**
     * Batched results are discarded, so only per-result delivery reaches the channel.
     */
    override fun onBatchScanResults(results: MutableList<ScanResult>?) {
    }

    override fun onScanFailed(errorCode: Int) {
        OMUtility.writeLogD(TAG, "onScanFailed($errorCode)")
    }
}
