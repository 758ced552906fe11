package com.zennolor.onboardingmanager.model

class OMEncryption {
    companion object {
        /** WPA/WPA2 */
        const val WPA = "WPA"

        /** WEP */
        const val WEP = "WEP"

        /** OPEN */
        const val OPEN = "OPEN"

        /** list of encryption types to be implemented */
        val ENCRYPTION_LIST = listOf(WPA, WEP, OPEN)

        /**
         * Format the WPA family
         *
         * @param encryption Encryption type returned by function/API
         * @return String that converts WPA family encryption type to "WPA"
         */
        fun roundingEncryption(encryption: String?): String? {
            // Null, empty or whitespace-only input yields null, not a list entry.
            if (encryption == null || encryption.isBlank()) return null
            // Any string containing "WPA", e.g. "WPA2-PSK", collapses to WPA; this check runs
            // before the exact match.
            if (encryption.contains(WPA)) return WPA
            // Only an exact match on WEP or OPEN survives; anything else yields null.
            return ENCRYPTION_LIST.firstOrNull { it == encryption }
        }
    }
}
