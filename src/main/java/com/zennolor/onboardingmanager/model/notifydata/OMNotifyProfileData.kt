/*
 * Notification payload holding three string identifiers, each defaulting to empty.
 */
package com.zennolor.onboardingmanager.model.notifydata

data class OMNotifyProfileData(
    val hashGUID: String = "",
    val partId: String = "",
    val commId: String = "",
) : OMNotifyData()
