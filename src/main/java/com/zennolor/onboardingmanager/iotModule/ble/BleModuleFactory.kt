package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.IotModuleFactory

/**
 * Fixes the module type of the IotModuleFactory to BleModuleBase.
 */
public abstract class BleModuleFactory : IotModuleFactory<BleModuleBase>() {
}
