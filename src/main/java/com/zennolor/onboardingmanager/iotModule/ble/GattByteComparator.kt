/*
 * Orders byte arrays by their second byte, read unsigned (0 to 255).
 */
package com.zennolor.onboardingmanager.iotModule.ble

import java.util.Comparator

class GattByteComparator : Comparator<ByteArray> {

    override fun compare(a: ByteArray, b: ByteArray): Int = compareValues(a[1].toInt() and 0xFF, b[1].toInt() and 0xFF)

}
