/*
 * Holds the password for the BLE part of a QR code model.
 */
package qrcode

data class BleModel(
    var password: String = "",
) {
    override fun toString(): String {
        return "QrCodeBleModel(" +
                "password=$password" +
                ")"
    }
}
