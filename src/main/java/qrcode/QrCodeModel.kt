/*
 * Groups an id with the HTTP, Wi-Fi and BLE settings read from one QR code.
 */
package qrcode

data class QrCodeModel(
    val id: Long,
    var http: HttpModel,
    var wifi: WifiModel,
    var ble: BleModel
) {
    override fun toString(): String {
        return "QrCodeModel(" +
            "id=$id, " +
            "http=$http, " +
            "wifi=$wifi, " +
            "ble=$ble" +
            ")"
    }
}
