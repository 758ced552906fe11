/*
 * Cleanup action, invoked as a no-argument function, that logs and then unregisters the pairing
 * broadcast receiver from the provider's context.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import com.zennolor.onboardingmanager.OMUtility

internal class BleServiceProviderPairFlow2(
    private val provider: BleServiceProvider,
    private val receiver: BleServiceProviderPairFlowReceiver
) : Function0<Unit> {
    override fun invoke() {
        // Unregister the broadcast receiver
        OMUtility.writeLogD(TAG, "Unregister the broadcast receiver.")
        // Android throws IllegalArgumentException when unregistering a receiver that is not
        // registered, so each registration allows one run.
        provider.context.unregisterReceiver(receiver)
    }
}
