package com.zennolor.onboardingmanager.iotModule.ble

/**
 * BLEアダプターの状態が不適切な場合に発生した場合の例外。
 *
 * @param message メッセージ。
 */
internal class BleException(message: String) : Exception(message)
