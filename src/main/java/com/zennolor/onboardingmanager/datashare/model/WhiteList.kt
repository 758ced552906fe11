/*
 * Immutable pair of a package name and a certificate hash string.
 */
package com.zennolor.onboardingmanager.datashare.model

data class WhiteList(
    val packageName: String,
    val hashCert: String
)
