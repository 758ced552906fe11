/*
 * Two Wi-Fi bands, each with a short string such as "2.4".
 */
package com.zennolor.onboardingmanager.datashare.model

enum class Frequency(val value: String) {
    BAND_24GHZ("2.4"),
    BAND_5GHZ("5")
}
