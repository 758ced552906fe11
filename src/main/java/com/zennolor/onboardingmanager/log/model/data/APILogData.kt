/*
 * Records one API call. The end and result fields stay mutable so they can be filled in later.
 */
package com.zennolor.onboardingmanager.log.model.data

data class APILogData(
    // API名
    val name: String = "",
    // 開始時間
    val start: String = "",
    // 終了時間
    var end: String = "",
    // 実行結果
    var result: String = ""
)
