/*
 * Turns Android GATT callbacks into Message objects sent on a producer channel, updating the
 * shared provider's connection state, MTU and receive queue along the way. Connection and write
 * errors listed in RETRY_GATT_ERROR_STATE trigger a reconnect, drawn from one budget of five per
 * instance. STATUS notifications are buffered in provider.rxQueue until a complete fragmented
 * response for the current requestId exists; it is then decrypted with provider.commonKey when the
 * session is secured and attached as EXTRA_DATA. CONTROL_POINT events call provider.sendFragment.
 * MTU results are ignored until provider.isAcceptOnMtuChanged is set, and an accepted one then
 * enables status indication.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import android.annotation.SuppressLint
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothProfile
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.put
import com.zennolor.onboardingmanager.toByteArray
import com.zennolor.onboardingmanager.toHexString
import kotlinx.coroutines.channels.ProducerScope

@SuppressLint("MissingPermission")
internal class ConnectFlowGattCallback(
    private val provider: BleServiceProvider,
    private val channel: ProducerScope<BleServiceProvider.Message>
) : BluetoothGattCallback() {

    companion object {
        /**
         * Upper bound on reconnect attempts for the whole life of this callback, not per
         * connection.
         */
        private const val MAX_RETRY_COUNT = 5
    }

    /**
     * Shared by connection and write retries and never restored, so after five decrements every
     * later retryable error falls through to normal handling.
     */
    private var remainingRetryCount = MAX_RETRY_COUNT

    private fun broadcastUpdate(action: String) {
        val intent = BleServiceProvider.Message(action)
        // Checked first so a closed channel only produces a log line instead of a send attempt.
        if (channel.channel.isClosedForSend) {
            OMUtility.writeLogD(BleServiceProvider.TAG, "Channel already closed")
            return
        }
        OMUtility.writeLogD(BleServiceProvider.TAG, "broadcastUpdate: offer: ${intent.action}")
        channel.trySend(intent) // Might drop if no one is listening
    }

    private val canRetry get() = remainingRetryCount > 0

    @Suppress("SameParameterValue")
    private fun isRetryError(status: Int) = status in BleServiceProvider.RETRY_GATT_ERROR_STATE

    /**
     * Returns true only when a reconnect was requested and accepted; a retry is used up even when
     * gatt.connect() returns false.
     */
    private fun retry(gatt: BluetoothGatt): Boolean {
        if (!canRetry) {
            OMUtility.writeLogD(BleServiceProvider.TAG, "Exceeded a maximum trial number.")
            return false
        }
        remainingRetryCount--
        return gatt.connect().apply {
            if (!this) {
                OMUtility.writeLogD(
                    BleServiceProvider.TAG,
                    "Failed in a request to reconnect in GATT."
                )
            }
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // A successful retry swallows this callback entirely, so collectors never see the
        // transient state; exhausted or rejected retries continue into the normal state handling.
        if (isRetryError(status) && retry(gatt)) return
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                // Stored on the provider before broadcasting so listeners reacting to the message
                // already see the new state.
                provider.connectionState = BluetoothProfile.STATE_CONNECTED
                broadcastUpdate("ACTION_GATT_CONNECTED")
                OMUtility.writeLogI(BleServiceProvider.TAG, "Connected to GATT server.")
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                // The disconnected state is recorded as
                // BluetoothProfile.STATE_DISCONNECTED.
                provider.connectionState = BluetoothProfile.STATE_DISCONNECTED
                OMUtility.writeLogI(BleServiceProvider.TAG, "Disconnected from GATT server.")
                broadcastUpdate("ACTION_GATT_DISCONNECTED")
            }
            else -> {
                // Nothing to do
            }
        }
    }

    @SuppressLint("LogNotTimber")
    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        OMUtility.writeLogD(BleServiceProvider.TAG, "onServicesDiscovered. status: $status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastUpdate("ACTION_GATT_SERVICES_DISCOVERED")
        } else {
            OMUtility.writeLogW(BleServiceProvider.TAG, "onServicesDiscovered received: $status")
        }
    }

    override fun onCharacteristicRead(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastUpdate("ACTION_DATA_AVAILABLE", characteristic)
        } else {
            OMUtility.writeLogW(BleServiceProvider.TAG, "onCharacteristicRead received: $status")
        }
    }

    override fun onCharacteristicWrite(
        gatt: BluetoothGatt,
        characteristic: BluetoothGattCharacteristic,
        status: Int
    ) {
        // As with connection changes, an accepted reconnect suppresses both ACTION_DATA_SENT and
        // the failure log for this write.
        if (isRetryError(status) && retry(gatt)) return
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastUpdate("ACTION_DATA_SENT", characteristic)
        } else {
            OMUtility.writeLogW(BleServiceProvider.TAG, "onCharacteristicWrite received: $status")
        }
    }

    override fun onCharacteristicChanged(
        gatt: BluetoothGatt?,
        characteristic: BluetoothGattCharacteristic?
    ) {
        OMUtility.writeLogD(
            BleServiceProvider.TAG,
            "onCharacteristicChanged ${characteristic?.uuid}: changed"
        )
        // Notifications share the read path, so STATUS reassembly and CONTROL_POINT handling run
        // for both reads and notifications.
        broadcastUpdate("ACTION_DATA_AVAILABLE", characteristic!!)
    }

    override fun onReliableWriteCompleted(gatt: BluetoothGatt?, status: Int) {
        if (status == BluetoothGatt.GATT_SUCCESS) {
            broadcastUpdate("ACTION_DATA_TRANSMISSION_COMPLETED")
        } else {
            OMUtility.writeLogW(
                BleServiceProvider.TAG,
                "onReliableWriteCompleted received: $status"
            )
        }
    }

    override fun onMtuChanged(gatt: BluetoothGatt?, mtu: Int, status: Int) {
        OMUtility.writeLogD(BleServiceProvider.TAG, "onMtuChanged. status: $status")
        if (status == BluetoothGatt.GATT_SUCCESS) {
            // Without this guard, MTU callbacks arriving before the provider requested a change
            // would overwrite provider.mtu and enable indication early.
            if (!provider.isAcceptOnMtuChanged) {
                OMUtility.writeLogW(
                    BleServiceProvider.TAG,
                    "Ignore onMtuChanged until calling requestMtu."
                )
                return
            }
            OMUtility.writeLogD(
                BleServiceProvider.TAG, "MTU: $mtu"
            )
            // Saved before the broadcast so receivers of ACTION_GATT_MTU_CHANGED read the new
            // value.
            provider.mtu = mtu
            broadcastUpdate("ACTION_GATT_MTU_CHANGED")
            provider.setStatusIndication(true)
        } else {
            OMUtility.writeLogW(BleServiceProvider.TAG, "onMtuChanged received: $status")
        }
    }

    @SuppressLint("LogNotTimber")
    private fun broadcastUpdate(
        action: String, characteristic: BluetoothGattCharacteristic
    ) {
        // The message only carries EXTRA_DATA after a successful status 0x01 decode; every other
        // path still sends the bare action.
        val intent = BleServiceProvider.Message(action)

        // Special handling for the STATUS and CONTROL POINT characteristics.
        when (characteristic.uuid) {
            BleServiceProvider.STATUS -> {
                val value = characteristic.value
                if (value.isNotEmpty()) {
                    OMUtility.writeLogD(BleServiceProvider.TAG, "RX: ${provider.dumpRx(value)}")
                    // Every non-empty fragment is queued, whatever its request ID, and
                    // completeness is judged over the whole queue afterwards.
                    provider.rxQueue.add(value)
                }
                // Fragments are grouped by their first byte (the request ID) and sorted with
                // GattByteComparator. A group is complete when its first fragment is at least five
                // bytes long with a zero second byte, and the payload bytes collected reach the
                // big-endian length in bytes 3 and 4. Example: fragments of 20 and 20 bytes give
                // 15 + 18 = 33 payload bytes, enough for a declared 0x0021 (33). If no group is
                // complete yet, the method returns without sending anything.
                val responses = provider.rxQueue
                    .groupBy { it[0].toUByte().toInt() }.map {
                        it.value.sortedWith(GattByteComparator())
                    }.filter {
                        (it[0].size >= 5 && it[0][1] == 0.toByte() && (it[0].size - 5 + it.drop(1)
                            .sumOf { c -> c.size - 2 } >= it[0][3].toUByte().toInt()
                            .shl(8) + it[0][4].toUByte()
                            .toInt()))
                    }.map { BleResponse(it) }.firstOrNull()?.also {
                        // Fragments matched by BroadcastUpdateFilter for this response leave the
                        // queue before the request ID check, so a stale response is discarded, not
                        // retried.
                        provider.rxQueue.removeAll(BroadcastUpdateFilter(it))
                    } ?: return
                if (responses.requestId != provider.requestId) {
                    OMUtility.writeLogW(
                        BleServiceProvider.TAG,
                        "Ignore the response because the request ID is different(${responses.requestId} != ${provider.requestId})"
                    )
                    return
                }
                when (responses.status) {
                    0x01 -> {
                        // Payload is encrypted only when both secureRequired and authenticated are
                        // set; otherwise it is used as plain bytes.
                        val secured = provider.secureRequired && provider.authenticated
                        // Fewer than 28 bytes cannot hold the 12-byte IV plus 16-byte tag; the
                        // action is still sent, without EXTRA_DATA.
                        if (secured && responses.data.size < 28) {
                            OMUtility.writeLogW(
                                BleServiceProvider.TAG,
                                "status: Illegal data length"
                            )
                        } else {
                            val data = if (secured) {
                                // Layout: bytes 0–11 are the IV, 12–27 the tag, and the rest is
                                // the ciphertext.
                                val iv = responses.data.copyOfRange(0, 12)
                                val tag = responses.data.copyOfRange(12, 28)
                                val dataB = responses.data.drop(28)
                                // The provider's buffers are reused across calls, so each is
                                // cleared before filling; flip switches the input to reading
                                // before decrypt.
                                provider.inputBuffer.clear()
                                provider.inputBuffer.put(dataB).flip()
                                provider.outputBuffer.clear()
                                provider.decrypt(
                                    provider.commonKey,
                                    provider.inputBuffer,
                                    provider.outputBuffer,
                                    iv,
                                    tag
                                )
                                // Flipped after decrypt so toByteArray reads exactly the bytes
                                // decrypt wrote.
                                provider.outputBuffer.flip()
                                provider.outputBuffer.toByteArray()
                            } else responses.data
                            // Decoded with the platform default charset, which is UTF-8 on
                            // Android.
                            val response = String(data)
                            OMUtility.writeLogD(BleServiceProvider.TAG, "response: $response")
                            intent.putExtra("EXTRA_DATA", response)
                        }
                    }
                    0x81 -> OMUtility.writeLogW(BleServiceProvider.TAG, "status: Illegal command")
                    0x82 -> OMUtility.writeLogW(
                        BleServiceProvider.TAG,
                        "status: Illegal data length"
                    )
                    0x83 -> OMUtility.writeLogW(
                        BleServiceProvider.TAG,
                        "status: Illegal page number"
                    )
                    0x84 -> OMUtility.writeLogW(BleServiceProvider.TAG, "status: Request timeout")
                    0x85 -> OMUtility.writeLogW(BleServiceProvider.TAG, "status: Illegal format")
                    0x86 -> OMUtility.writeLogW(BleServiceProvider.TAG, "status: Buffer overflow")
                    0x87 -> OMUtility.writeLogW(BleServiceProvider.TAG, "status: Unauthenticated")
                    0xFF -> OMUtility.writeLogW(BleServiceProvider.TAG, "status: Unknown error")
                    else -> OMUtility.writeLogW(BleServiceProvider.TAG, "status: Exception occurred")
                }
            }
            // Any read, write or change event on CONTROL_POINT calls sendFragment, then still
            // sends its action, such as ACTION_DATA_SENT.
            BleServiceProvider.CONTROL_POINT -> provider.sendFragment()
            else -> {
                // Other characteristics are only logged as space-separated hex; their message
                // carries no data.
                val value = characteristic.value
                if (value.isNotEmpty()) {
                    val data = value.toHexString(" ")
                    OMUtility.writeLogD(BleServiceProvider.TAG, "data: $data")
                }
            }
        }
        // Checked after processing, so rxQueue is updated and fragments are consumed even when
        // nobody is collecting.
        if (channel.channel.isClosedForSend) {
            OMUtility.writeLogD(BleServiceProvider.TAG, "Channel already closed")
            return
        }
        OMUtility.writeLogD(
            BleServiceProvider.TAG,
            "broadcastUpdate: offer: ${intent.action}, ${
                intent.getExtra(
                    "EXTRA_DATA"
                )
            }"
        )
        channel.trySend(intent) // Might drop if no one is listening
    }
}
