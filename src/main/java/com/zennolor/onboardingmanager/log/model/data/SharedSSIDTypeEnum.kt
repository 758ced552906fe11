/*
 * The tens digit marks a secure (1) or non-secure (2) shared SSID. The units digit marks
 * registration by this app (1) or by another app (2).
 */
package com.zennolor.onboardingmanager.log.model.data

/**
 * 固定SSIDが存在するか否か
 */
enum class SharedSSIDTypeEnum (val value: Int) {
    INITIAL_VALUE(-1),       // 共通SSIDの存在不明(初期値)
    EMPTY(0),                // 共通SSIDなし
    WIFI_NETWORK_APP(11),            // セキュアな共有SSID(アプリ登録)
    WIFI_NETWORK_OTHER_APP(12),      // セキュアな共有SSID(別アプリで登録)
    WIFI_NETWORK_EXT_APP(21),        // セキュアでない共有SSID(アプリ登録)
    WIFI_NETWORK_EXT_OTHER_APP(22)   // セキュアでない共有SSID(別アプリで登録)
}
