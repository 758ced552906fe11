/*
 * Pairs a URI string with a package name; equality compares both fields.
 */
package com.zennolor.onboardingmanager.applink.model

data class UriInformation(
    val uri: String,
    val packageName: String
)
