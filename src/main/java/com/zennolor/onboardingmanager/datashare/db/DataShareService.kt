/*
 * Builds values that depend on the application id for DataShareProvider: a UriMatcher from its
 * factory, and MIME types for lists (dir) and single rows (item). For example, applicationId com.x
 * gives vnd.android.cursor.item/vnd.com.x.onboardingprovider.wifi_network.
 */
package com.zennolor.onboardingmanager.datashare.db

import android.content.UriMatcher

internal class DataShareService(private val applicationId: String) {

    fun getUriMatcher() : UriMatcher {
        return DataShareProvider.UriMatcherFactory(applicationId).create()
    }

    fun getTypeOfWiFiDir() : String {
        return String.format("vnd.android.cursor.dir/vnd.%s.onboardingprovider.wifi_network", applicationId)
    }

    fun getTypeOfWiFiExtDir() : String {
        return String.format("vnd.android.cursor.dir/vnd.%s.onboardingprovider.wifi_network_ext", applicationId)
    }

    fun getTypeOfWiFiItem() : String {
        return String.format("vnd.android.cursor.item/vnd.%s.onboardingprovider.wifi_network", applicationId)
    }

    fun getTypeOfWiFiExtItem() : String {
        return String.format("vnd.android.cursor.item/vnd.%s.onboardingprovider.wifi_network_ext", applicationId)
    }
}
