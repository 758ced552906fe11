/*
 * Holds the URL for the HTTP part of a QR code model.
 */
package qrcode

data class HttpModel(
    var url: String = "",
) {
    override fun toString(): String {
        return "QrCodeHttpModel(" +
                "url=$url" +
                ")"
    }
}
