/*
 * Turns Bluetooth pairing and bond-state broadcasts into BleServiceProvider.Message values sent on
 * a coroutine channel. A pairing request maps to one action name. A bond state change maps by its
 * new state to a bonding, bonded or none name. Any other bond state or intent action returns
 * without sending, and nothing is sent once the channel is closed for sending.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.channels.ProducerScope

/**
 * The Broadcast Receiver to get callbacks for pairing process event.
 */
class BleServiceProviderPairFlowReceiver(
    private val callbackFlow: ProducerScope<BleServiceProvider.Message>
) : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent has no action to map, so it is ignored.
        if (intent == null) return

        // The action name to send back with BleServiceProvider.Message
        val actionName: String

        when (intent.action) {
            BluetoothDevice.ACTION_PAIRING_REQUEST -> {
                OMUtility.writeLogD(TAG, "Pairing requested")
                actionName = "ACTION_PAIRING_REQUEST"
            }
            BluetoothDevice.ACTION_BOND_STATE_CHANGED -> {
                // Get the bonding status
                val bondState = intent.extras?.get(BluetoothDevice.EXTRA_BOND_STATE) as Int
                // Get the previous bonding status
                val previousBondState =
                    intent.extras?.get(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE) as Int
                OMUtility.writeLogD(
                    TAG,
                    "Bond state changed ($previousBondState -> $bondState)"
                )
                // Example: a change from BOND_BONDING to BOND_BONDED sends ACTION_BOND_BONDED; the
                // previous state is only logged.
                actionName = when (bondState) {
                    BluetoothDevice.BOND_BONDING -> "ACTION_BOND_BONDING"
                    BluetoothDevice.BOND_BONDED -> "ACTION_BOND_BONDED"
                    BluetoothDevice.BOND_NONE -> "ACTION_BOND_NONE"
                    else -> return
                }
            }
            else -> return
        }

        // Send BleServiceProvider.Message to the receiver side
        if (callbackFlow.channel.isClosedForSend) return // Channel already closed
        // trySend's result is not checked, so a failed send is not reported to anyone.
        callbackFlow.trySend(BleServiceProvider.Message(actionName))
    }
}
