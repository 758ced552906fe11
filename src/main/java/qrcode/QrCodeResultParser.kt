/*
 * Turns scanned QR text into code data by finding the first line that starts with a known URL
 * prefix. It then reads the version, product and manufacture values from that URL's query. Logs
 * mask the scanned text and URL.
 */
package qrcode

import android.net.Uri
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.model.OMQRCodeData
import com.zennolor.onboardingmanager.model.OMQRCodeType

internal object QrCodeResultParser {

    // URL prefixes a scanned line must start with (case-insensitive)
    val DOMAINS = listOf(
        "http://members.example/",
        "https://members.example/",
        "http://www.product-site.example/",
        "https://www.product-site.example/",
        "http://regional.example/",
        "https://regional.example/",
    )

    /**
     * Lines are checked in order, and the first matching line is used. Null or blank text, no
     * matching line, or any missing v, h or s value gives an empty OMQRCodeData().
     */
    fun parse(text: String?): OMQRCodeData {
        var url: String? = null
        val utility = OMUtility
        if (!text.isNullOrBlank()) {
            for(code in text.split("\n")) {
                utility.writeLog("getUrlString() Code:****")
                // The case-insensitive match on prefix length lets an uppercase scheme or host
                // still match, while any text after the prefix is allowed.
                val hit = DOMAINS.find { domain ->
                    code.regionMatches(0, domain, 0, domain.length, ignoreCase = true)
                }
                if (hit == null) {
                    utility.writeLog("getUrlString() mismatch domain")
                } else {
                    utility.writeLog("getUrlString() match domain($hit)")
                    // Every space is removed from the matched line before it is parsed, so "a b"
                    // in a path becomes "ab".
                    url = code.replace(" ","")
                    break
                }
            }
            if(url == null) {
                utility.writeLog("getUrlString() getUrlString() parse failed.")
            }
        } else {
            utility.writeLog("getUrlString() parse failed. text is null or blank")
        }

        url ?: return OMQRCodeData()

        utility.writeLog("Code:****")
        val uri = Uri.parse(url)

        // The lowercase key is tried first, then the uppercase key, and a missing value becomes
        // "". For example "?V=1&h=2&s=3" gives v="1".
        val v = uri.getQueryParameter("v") ?: uri.getQueryParameter("V") ?: ""
        val h = uri.getQueryParameter("h") ?: uri.getQueryParameter("H") ?: ""
        val s = uri.getQueryParameter("s") ?: uri.getQueryParameter("S") ?: ""
        val wValue = uri.getQueryParameter("w") ?: uri.getQueryParameter("W")
        utility.writeLogV("QrCodeResultParser", "url:****, version:$v, productNo:$h, manufactureNo:$s, wValue:****")

        // For example "?v=1&h=2&s=3" gives V1, and adding "&w=9" gives V2, with the cleaned URL
        // passed in both cases.
        if (v.isNotBlank() && h.isNotBlank() && s.isNotBlank()) {
            // a "w" value marks the second code format
            return if(wValue.isNullOrBlank()) {
                OMQRCodeData(OMQRCodeType.V1, v, h, s, url)
            } else {
                OMQRCodeData(OMQRCodeType.V2, v, h, s, url)
            }
        }
        return OMQRCodeData()
    }
}
