/*
 * Wraps a string so Room passes that column through Converter.
 */
package com.zennolor.onboardingmanager.datashare.db

data class CryptString(val value: String)
