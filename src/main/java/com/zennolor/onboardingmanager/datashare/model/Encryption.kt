/*
 * Encryption kinds, each paired with its own string value.
 */
package com.zennolor.onboardingmanager.datashare.model

enum class Encryption(val value: String) {
    OPEN("OPEN"),
    WEP("WEP"),
    WPA("WPA")
}
