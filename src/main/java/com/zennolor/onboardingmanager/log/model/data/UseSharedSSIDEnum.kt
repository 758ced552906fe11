/*
 * Pairs each state with a fixed integer code, exposed as value.
 */
package com.zennolor.onboardingmanager.log.model.data

/**
 * 共用SSID自動治癒の適用状況
 * 0: 未実行, 1: 実行済み
 */
enum class UseSharedSSIDEnum (val value: Int) {
    UNUSED(0),
    USED(1)
}
