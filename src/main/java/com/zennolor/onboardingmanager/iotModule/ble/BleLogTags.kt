package com.zennolor.onboardingmanager.iotModule.ble

/**
 * BLE関連のログ出力に使用するタグ文字列を保持する定数オブジェクトです。
 */
internal object BleLogTags {
    /** BLE関連のログタグ文字列（クラス名から自動生成） */
    val tag: String = IotModuleBleConnector::class.java.simpleName
}
