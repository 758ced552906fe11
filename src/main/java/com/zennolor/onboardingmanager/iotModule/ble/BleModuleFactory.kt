/*
 * Abstract ConnectorHolder specialization whose connectors are typed as BleModuleBase.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import app.iot.ConnectorHolder as IotModuleFactory

public abstract class BleModuleFactory : IotModuleFactory<BleModuleBase>() {
}
