/*
 * Converts between strings, byte arrays, ByteBuffers, BitSets and UUIDs, and parses device reply
 * text into DeviceProfile, ModuleStatus, Wi-Fi entries and single fields. Byte helpers either fill
 * the receiver in place and return it, or read a ByteBuffer between mark and reset so its position
 * is unchanged afterwards. The two BitSet helpers use the same most-significant-bit-first order,
 * so bits stored by put are read back to the same byte positions by get. The string asPem splits
 * text into lines and hands them to the Sequence asPem, which decodes the certificate body.
 */
package com.zennolor.onboardingmanager

import android.util.Base64
import app.iot.model.DeviceProfile
import app.iot.model.ModuleStatus
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMWiFiData
import java.io.ByteArrayInputStream
import java.io.InputStreamReader
import java.nio.ByteBuffer
import java.util.BitSet
import java.util.UUID

internal fun String.asBase64(): ByteArray? {
    // Only a whole string shaped like Base64(...) matches, in any letter case; anything else
    // yields null, while malformed content makes Base64.decode throw.
    return """^Base64\(([^)]*)\)$""".toRegex(setOf(RegexOption.IGNORE_CASE)).find(this)?.groupValues?.get(1)?.let {
        Base64.decode(it, Base64.DEFAULT)
    }
}

internal fun String.asEightDigits(): ByteArray {
    // The first eight characters are read as hex, reduced modulo 10^8 and zero-padded to eight
    // ASCII digits, e.g. "0000FFFF" gives 65535 and then "00065535"; shorter or non-hex input
    // throws.
    return this.slice(0..7).toLong(16).rem(100000000).toString().padStart(8, '0').toByteArray()
}

internal fun String.asHexString(delimiters: String): ByteArray {
    // The whole delimiters string is one separator; toByte keeps only the low eight bits, so a
    // token "1FF" becomes 0xFF.
    return split(delimiters).asSequence().map { it.toInt(16).toByte() }.toList().toByteArray()
}

internal fun String.asPem(): ByteArray {
    return ByteArrayInputStream(this.toByteArray()).use { bais ->
        InputStreamReader(bais).buffered().use { br ->
            br.lineSequence().asPem()
        }
    }
}

internal fun String.asSixDigits(): ByteArray {
    // Same as asEightDigits but modulo 10^6 with six digits, so "0000FFFF" gives "065535".
    return this.slice(0..7).toLong(16).rem(1000000).toString().padStart(6, '0').toByteArray()
}

internal fun String.escapeSequence(delimiters: CharSequence, escape: Char = '\\'): String {
    // Requiring the escape character among the delimiters means escapes already in the text get
    // escaped too.
    if (!delimiters.contains(escape)) {
        throw IllegalArgumentException()
    }

    // Escape characters that are special inside a regex character class
    val block = delimiters.replace("""[\\^]""".toRegex()) { matchResult ->
        """\${matchResult.value}"""

    }
    // Each delimiter gets the escape prefix, e.g. delimiters ",\" turn "a,b\c" into "a\,b\\c".
    return replace("""[$block]""".toRegex()) { matchResult ->
        """$escape${matchResult.value}"""
    }
}

// Writes the set bits into dst, most significant bit first in each byte
internal fun BitSet.get(dst: ByteArray) {
    // The loop runs once per set bit; bit 0 ORs 0x80 into dst[0] and bit 9 ORs 0x40 into dst[1],
    // so dst must cover the highest set bit and existing bits are kept.
    var i = 0
    var index = nextSetBit(0)

    while (i < cardinality()) {
        i += 1
        dst[index / 8] = (dst[index / 8].toInt() or (0x1 shl (7 - index % 8))).toByte()
        index = nextSetBit(index + 1)
    }
}

internal fun ByteArray.put(src: ByteArray): ByteArray {
    // Throws if src is longer than the receiver.
    return put(0, src)
}

internal fun ByteArray.toBase64(): String {
    return Base64.encodeToString(this, Base64.NO_WRAP).replace("\n", "")
}

internal fun ByteBuffer.toByteArray(): ByteArray {
    // Copies from position to limit; mark and reset let the same bytes be read again.
    mark()

    val res = generateSequence {
        if (hasRemaining()) {
            this.get()
        } else {
            null
        }
    }.toList().toByteArray()

    reset()
    return res
}

internal fun UUID.toBytes(): ByteArray {
    // ByteBuffer writes big-endian, high half first, which toUuid reads back in the same order.
    val bb = ByteBuffer.allocate(16).apply {
        putLong(mostSignificantBits)
        putLong(leastSignificantBits)
    }
    return bb.array()
}

internal fun String.toDeviceProfile(): DeviceProfile {
    // Keys are uppercase letters and a value runs to the line end; a repeated key keeps its last
    // value, and missing keys become empty strings or lists.
    val propertyMap = """([A-Z]+)=(.+)""".toRegex().findAll(this).filter {
        it.groupValues.size == 3
    }.map {
        Pair(it.groupValues[1], it.groupValues[2])
    }.toMap()

    return DeviceProfile(
        hashGuid = propertyMap["HASHGUID"] ?: "",
        commId = propertyMap["COMMID"] ?: "",
        partId = propertyMap["PARTID"] ?: "",
        adpVer = propertyMap["ADPVER"] ?: "",
        supportFuncList = propertyMap["SUPPORTFUNC"]?.split(",")?.map { it.trim() } ?: emptyList(),
        prohibitedSecurityList = propertyMap["PROHIBITEDSECURITY"]?.split(",")?.map { it.trim() }
            ?: emptyList()
    )
}

internal fun ByteArray.toHexString(separator: String = ""): String {
    // Each byte becomes two uppercase hex digits, e.g. 0x0A,0xFF with ":" gives "0A:FF".
    return joinToString(separator) { "%02X".format(it) }
}

internal fun String.toMacAddressString(): String {
    return """([A-Z]+)=(.+)""".toRegex().findAll(this).filter {
        it.groupValues.size == 3
    }.map {
        Pair(it.groupValues[1], it.groupValues[2])
    }.toMap()["MACADDR"] ?: ""
}

internal fun String.toModuleStatus(): ModuleStatus {
    // Uses a colon instead of "="; missing status fields default to "_", while EQREGSTAT and
    // CURSSID stay null.
    val propertyMap = """([A-Z]+):(.+)""".toRegex().findAll(this).filter {
        it.groupValues.size == 3
    }.map {
        Pair(it.groupValues[1], it.groupValues[2])
    }.toMap()

    return ModuleStatus(
        propertyMap["CONSETSTAT"] ?: "_",
        propertyMap["STASTAT"] ?: "_",
        propertyMap["STACONSTAT"] ?: "_",
        propertyMap["EQREGSTAT"],
        propertyMap["CURSSID"]?.replace("""\\""", """\""")

    )
}

internal fun String.toSecurityTypeString(): String {
    return """([A-Z]+)=(.+)""".toRegex().findAll(this).filter {
        it.groupValues.size == 3
    }.map {
        Pair(it.groupValues[1], it.groupValues[2])
    }.toMap()["SECURITYTYPE"] ?: ""
}

internal fun String.toSsidList(): List<String> {
    // The lazy SSID group extends past commas until a comma, signed number, comma, token follows,
    // so "a,b,-60,WPA2" yields "a,b".
    return """(SSID\d+)=(.+?),(-?\d+),(\S+)""".toRegex().findAll(this).filter {
        it.groupValues.size == 5
    }.map {
        it.groupValues[2]
    }.toList()
}

internal fun ByteArray.toUuid(): UUID {
    val bb = ByteBuffer.wrap(this)
    // Needs at least 16 bytes, otherwise BufferUnderflowException.
    return UUID(bb.long, bb.long)
}

internal fun String.toWiFiDataList(): List<OMWiFiData> {
    // Only entries ending in CRLF match; every result is tagged 2.4 GHz.
    return """SSID\d+=(.+?)\r\n""".toRegex().findAll(this).filter {
        it.groupValues.size == 2
    }.mapNotNull {
        val encryptionRssiSsid = it.groupValues[1]
        val encryptionRssiSsidList = encryptionRssiSsid.split(",")
        if (encryptionRssiSsidList.size < 3) {
            OMUtility.writeLogE(
                "toWiFiDataList",
                "failed. split size is ${encryptionRssiSsidList.size} data:$encryptionRssiSsid"
            )
            return@mapNotNull null
        }
        // The SSID itself may contain commas, so encryption and RSSI are taken from the end
        val encryption = encryptionRssiSsidList[encryptionRssiSsidList.size - 1]
        val rssi = encryptionRssiSsidList[encryptionRssiSsidList.size - 2].toIntOrNull()
        val ssid = encryptionRssiSsidList.slice(0..encryptionRssiSsidList.size - 3)
            .joinToString(",")
        // Entries with an empty part or non-numeric RSSI are logged and dropped.
        if (encryption.isEmpty() || rssi == null || ssid.isEmpty()) {
            OMUtility.writeLog("failed. parameter error encryption:$encryption rssi:$rssi ssid:$ssid")
            return@mapNotNull null
        }
        OMWiFiData(
            OMFrequency.Freq24GHz,
            ssid,
            "",
            encryption,
            rssi
        )
    }.toList()
}

internal fun ByteArray.put(offset: Int, src: ByteArray): ByteArray {
    // Throws when offset plus src size passes the end; bytes before the failing index stay
    // written.
    src.forEachIndexed { index, b ->
        this[offset+index] = b
    }
    return this
}

internal fun ByteBuffer.put(src: List<Byte>): ByteBuffer {
    // Each relative put advances the position; too little space throws BufferOverflowException.
    src.forEach {
        put(it)
    }
    return this
}

// Sets a bit for every 1 in src, most significant bit first in each byte
internal fun BitSet.put(src: ByteArray) {
    src.forEachIndexed { i, byte ->
        for (j in 0 until 8) {
            // Byte 0x81 at index 0 sets bits 0 and 7.
            if (byte.toInt() and (0x1 shl (7 - j)) != 0) {
                set(i * 8 + j)
            }
        }
    }
}

internal fun ByteBuffer.toByteArray(len: Int): ByteArray {
    // Takes at most len bytes, fewer if less remain.
    mark()

    val res = generateSequence {
        if (hasRemaining()) {
            this.get()
        } else {
            null
        }
    }.take(len).toList().toByteArray()

    reset()
    return res
}

internal fun Sequence<String>.asPem(): ByteArray {
    val headString = "-----BEGIN CERTIFICATE-----"
    val tailString = "-----END CERTIFICATE-----"

    // Lines must equal the markers exactly; only the first certificate's body lines are joined
    // without separators and decoded.
    return this.dropWhile { it != headString }.drop(1).takeWhile {
        it != tailString
    }.joinToString("").let {
        Base64.decode(it, Base64.DEFAULT)
    }
}
