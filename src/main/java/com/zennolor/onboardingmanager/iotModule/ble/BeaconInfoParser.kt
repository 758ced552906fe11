package com.zennolor.onboardingmanager.iotModule.ble

/**
 * Reads the module's advertising (beacon) data. Nothing in the tree asks it for a field yet.
 */
internal interface BeaconInfoParser

internal class DefaultBeaconInfoParser private constructor() : BeaconInfoParser {
    companion object {
        val instance: BeaconInfoParser = DefaultBeaconInfoParser()
    }
}
