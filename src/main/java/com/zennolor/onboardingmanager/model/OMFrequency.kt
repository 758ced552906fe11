package com.zennolor.onboardingmanager.model

/**
 * Types of frequency bands available
 *
 * @property value Value corresponding to enumeration
 */
enum class OMFrequency(val value: String) {
    /**
     * Each value string must be unique, because fromString returns the first match.
     */
    UNKNOWN(""), Freq24GHz("2.4"), Freq5GHz("5"), Freq24GHzAnd5GHz("2.4&5");

    companion object {
        /** Convert Frequency band string to enumeration */
        fun fromString(string: String): OMFrequency {
            // Matching is exact, so "5GHz" or "2.4 " map to UNKNOWN; an empty string maps to
            // UNKNOWN.
            return values().firstOrNull { it.value == string } ?: UNKNOWN
        }
    }
}
