package com.zennolor.onboardingmanager.iotModule.ble

/**
 * Manufacturer data the BLE scan filters on (company id 58): one filter per module id, its data
 * the encoded id. The product's list of module ids is not in the tree; one id stands here, and
 * the BLE module stand-in advertises it.
 */
internal object ManufacturerDataHelper {
    val ids: List<Int> = listOf(0x01)

    fun encodeId(id: Int): Byte = (id and 0xFF).toByte()
}
