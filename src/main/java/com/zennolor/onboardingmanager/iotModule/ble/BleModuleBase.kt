/*
 * Abstract IotModuleConnector base that exposes the BleServiceProvider passed to it.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import android.content.Context
import app.iot.IotModuleConnector

public abstract class BleModuleBase(context: Context, val bleServiceProvider: BleServiceProvider) : IotModuleConnector {
}
