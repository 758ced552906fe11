/*
 * Holds the SSID, password and type for the Wi-Fi part of a QR code model.
 */
package qrcode

data class WifiModel(
    var ssid: String = "",
    var wifiPassword: String = "",
    var type: String = "",
) {
    override fun toString(): String {
        return "QrCodeWiFiModel(" +
                "ssid=$ssid, " +
                "wifiPassword=$wifiPassword, " +
                "type=$type" +
                ")"
    }
}
