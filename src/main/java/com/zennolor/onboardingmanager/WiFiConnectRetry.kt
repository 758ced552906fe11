/*
 * Polls the IoT module's status once per call, after a one-second wait. When the module matches
 * state 111, 112 or 113, it saves the SSID, password and encryption as share data and reports
 * WiFiConnected. Unlike RegistStatusPoller, it keeps no state between calls. So every empty status
 * or failed result triggers wifiReconnect and an IllegalStateException, unless the manager is
 * under BLE control, which throws IOException instead. Phase 00 throws ConnectException, and a
 * non-200 HTTP status throws IllegalArgumentException.
 */
package com.zennolor.onboardingmanager

import app.iot.awaitDetail
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMStatusNotify
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection

// One status poll per attempt; an IllegalStateException asks for another attempt.
class WiFiConnectRetry(
    private val manager: OnboardingManager,
    private val ssid: String,
    private val password: String,
    private val encryption: String,
    private val callback: OMCallback,
    private val retryCount: Int
) : suspend (Long) -> Unit {
    override suspend fun invoke(retries: Long) {
        delay(1000)

        OMUtility.writeLog("GetStatus (remaining retry:$retries)")
        val (result, status) = manager.iotModuleConnector.awaitDetail()
        OMUtility.writeLog("GetStatus Result:$result Status:$status")
        // A null status code falls into the same branch as HTTP 200.
        when (result.statusCode) {
            HttpURLConnection.HTTP_OK, null -> {
                if (result.isSuccess()) {
                    if (status == null) {
                        if (manager.isBleControl) {
                            throw IOException()
                        }
                        manager.wifiReconnect()
                        throw IllegalStateException()
                    } else if (status.matchesPhase("10")) {
                        OMUtility.writeLog("Connecting to PCPF（ → retry）")
                        throw IllegalStateException()
                    } else if (status.matchesState("011")) {
                        OMUtility.writeLog("Connecting to PCPF（ → retry）")
                        throw IllegalStateException()
                    } else if (status.matchesState("111") || status.matchesState("112") || status.matchesState("113")) {
                        OMUtility.writeLog("Completed connecting to PCPF")
                        // Share data is saved before WiFiConnected is reported. This is the only
                        // branch that returns without throwing.
                        manager.saveSsidShareData(ssid, password, encryption)
                        manager.callbackStatus(callback, OMStatusNotify.WiFiConnected, null, retryCount)
                    } else if (status.matchesPhase("00")) {
                        OMUtility.writeLog("Rooter connection error")
                        throw ConnectException()
                    } else {
                        OMUtility.writeLog("Other status: ${status.stateCode()}")
                        throw IllegalStateException()
                    }
                } else if (manager.isBleControl) {
                    throw IOException()
                } else {
                    manager.wifiReconnect()
                    throw IllegalStateException()
                }
            }
            else -> {
                throw IllegalArgumentException()
            }
        }
    }
}
