/*
 * Carries one access token, with a default allowing no-argument construction.
 */
package com.zennolor.onboardingmanager.model

data class OMAppData(
    val accessToken: String = ""
)
