package com.zennolor.onboardingmanager.iotModule.ble

/**
 * Bluetooth UUIDに対応する名前を定義したクラス。
 */
object GattUuidNames {
    /** Bluetooth UUIDに対応する名前。 */
    private val names = hashMapOf(
        "0000fd49-0000-1000-8000-00805f9b34fb" to "PIM GATT Service",
        "00001800-0000-1000-8000-00805f9b34fb" to "Device Information Service",
        "00001801-0000-1000-8000-00805f9b34fb" to "Test Service",
        "f6a4c0ba-0a86-4a28-b7a2-5f9acb766a91" to "Control Point",
        "4c3f8d88-cf0f-45fe-a10d-223406ea6463" to "Status"
    )
}
