/*
 * Empty marker interface with no members; implementing it adds no behavior.
 */
package com.zennolor.onboardingmanager.iotModule.ble

interface BleCallbackMarker
