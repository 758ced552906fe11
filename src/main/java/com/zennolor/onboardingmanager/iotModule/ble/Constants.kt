package com.zennolor.onboardingmanager.iotModule.ble

/**
 * Values of the "status_code" field in the module's MapHttp answers.
 */
internal object Constants {
    object StatusCode {
        const val STATUS_200 = "200"
        const val STATUS_FF = "FF"
    }
}
