/*
 * Payload flagging whether an encryption is supported, along with that encryption's name.
 */
package com.zennolor.onboardingmanager.model.notifydata

data class OMNotifySecurityTypeData(
    val isSupported: Boolean = false,
    val encryption: String = "",
) : OMNotifyData()
