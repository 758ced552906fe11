/*
 * Pairs a package name with a hashCert string; equality compares both fields.
 */
package com.zennolor.onboardingmanager.applink.model

data class WhiteList(
    val packageName: String,
    val hashCert: String
)
