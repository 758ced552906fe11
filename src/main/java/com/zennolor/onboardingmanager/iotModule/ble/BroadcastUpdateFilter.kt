/*
 * Accepts byte arrays whose first byte, read unsigned (0 to 255), equals response.requestId.
 */
package com.zennolor.onboardingmanager.iotModule.ble

internal class BroadcastUpdateFilter(private val response: BleResponse) : (ByteArray) -> Boolean {

    override fun invoke(bytes: ByteArray): Boolean = (bytes[0].toInt() and 0xFF) == response.requestId

}
