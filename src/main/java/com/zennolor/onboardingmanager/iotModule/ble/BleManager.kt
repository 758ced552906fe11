/*
 * Exposes one shared BleManager, created on the first read of lazyInstance's value.
 */
package com.zennolor.onboardingmanager.iotModule.ble

/**
 * 遅延生成される共有インスタンスを持つクラス。
 */
class BleManager : BleCallbackMarker {
    companion object {
        /**
         * 遅延初期化される BleManager のインスタンス。
         */
        val lazyInstance = lazy { BleManager() }
    }
}
