/*
 * Concrete BleModuleFactory whose companion keeps one mutable, nullable IotModuleBleConnector,
 * null until some caller assigns it.
 */
package com.zennolor.onboardingmanager.iotModule.ble

/**
 * モジュール -> BLE 接続インスタンスのホルダークラスです。
 */
public class BleModuleHolder : BleModuleFactory() {

    public companion object {
        /**
         * BLE 接続を実装しているクラスのインスタンスです。
         */
        public var instance: IotModuleBleConnector? = null
    }
}
