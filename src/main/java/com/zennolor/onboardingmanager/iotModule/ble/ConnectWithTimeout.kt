/*
 * Drives a BLE connection as a sequence of steps over provider.responseDispatcher messages,
 * bounded by a ten-second timeout. Messages before ACTION_GATT_CONNECTED are skipped. Connected or
 * bonded starts service discovery, discovered services start an MTU request, and
 * ACTION_GATT_MTU_CHANGED ends collection as success. A bond failure or the timeout lands in
 * onFailure, which disconnects the GATT on the main thread, cancels an active connectJob unless
 * the state is connected, and reports the error through completion.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider.Companion.TAG
import android.bluetooth.BluetoothGatt
import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import app.iot.model.ConnectResult
import app.iot.model.ResultCode

internal suspend fun CoroutineScope.connectWithTimeout(provider: BleServiceProvider, completion: (ConnectResult) -> Unit) {
    runCatching {
        // The timeout's cancellation exception is caught by runCatching, so a stalled step is
        // reported as failure instead of propagating.
        withTimeout(10000L) {
            provider.responseDispatcher
                .onEach {
                    OMUtility.writeLogD(TAG, "onEach: " + it.action + ", " + it.getExtra("EXTRA_DATA"))
                }
                .dropWhile {   // 필터처리를 하기위해 , 단 아래에서 종료 dispatcher를 입력해야한다.
                    it.action != "ACTION_GATT_CONNECTED"
                }
                .takeWhile {
                    // The MTU-changed message stops collection without being handled, so the flow
                    // completes normally and counts as success.
                    it.action != "ACTION_GATT_MTU_CHANGED"
                }
                .collect {
                    when (it.action) {
                        // 서비스 발견 다되었으면 mtu 요청
                        "ACTION_GATT_SERVICES_DISCOVERED" -> {
                            OMUtility.writeLogI(TAG, "Attempting to request MTU")
                            provider.isAcceptOnMtuChanged = true
                            provider.bluetoothGatt?.requestMtu(provider.mtu)
                        }

                        // 페어링 실패 이면 throw exception
                        "ACTION_BOND_NONE" -> {
                            OMUtility.writeLogW(TAG, "Pairing cancelled or timed out")
                            // Throwing ends the collect, and the exception is routed to onFailure
                            // below.
                            throw IllegalStateException()
                        }

                        // 페어링 다되거나 gatt 연결상태 이면 services 검색
                        "ACTION_BOND_BONDED", "ACTION_GATT_CONNECTED" -> {
                            // 서비스 검색으로 넘어가는 부분
                            OMUtility.writeLogI(TAG, "Attempting to start service discovery")
                            provider.bluetoothGatt?.discoverServices()
                        }
                    }
                }
        }
    }.also {
        if (it.isSuccess){
            OMUtility.writeLogI(TAG,"Successful connection")
            completion(ConnectResult(ResultCode.SUCCESS))
        }
    }.onFailure {
        OMUtility.writeLogE(TAG,"Connection failed")
        GlobalScope.launch(Dispatchers.Main) {
            provider.apply {
                bluetoothGatt?.run {
                    disconnect()
                    // Waits 400 ms after disconnect before the state check and the job cancel.
                    delay(400)
                }
                if(connectionState != BluetoothGatt.STATE_CONNECTED) connectJob.takeIf { job -> job?.isActive==true }?.cancel()
                completion(createError(it, null))
            }
        }
    }
}
