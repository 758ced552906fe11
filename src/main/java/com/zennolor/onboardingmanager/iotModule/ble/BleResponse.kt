/*
 * Joins response fragments: request ID and status come from first-fragment bytes 0 and 2, payload
 * skips five header bytes, then two per later fragment.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal class BleResponse(val fragments: List<ByteArray>) {

    val requestId = fragments[0][0].toUByte().toInt()
    val status = fragments[0][2].toUByte().toInt()
    val data =
        (fragments.take(1).map { it.drop(5) } + fragments.drop(1)
            .map { it.drop(2) }).flatten()
            .toByteArray()
}
