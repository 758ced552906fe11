package com.zennolor.onboardingmanager.log.model.data

/**
 * テキスト形式のログデータ。
 */
data class TextLogData (
    val dt: String = ""
)
