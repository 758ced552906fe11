/*
 * Polls the IoT module's status once per call, after a one-second wait, and either reports
 * ServerConnected or throws an exception whose type classes the outcome. Two shared boolean refs
 * carry state across calls. reconnectAllowed permits one Wi-Fi reconnect after an empty or failed
 * poll. firstStaConnect lets STAConnect start only once. IllegalStateException marks a case to
 * poll again. IOException, ConnectException and IllegalArgumentException mark an unusable poll, a
 * router connection error and a non-200 HTTP status.
 */
package com.zennolor.onboardingmanager

import app.iot.StatusCallbackAdapter
import app.iot.awaitDetail
import app.iot.model.ConnectResult
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMStatusNotify
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection

// One status poll per attempt; an IllegalStateException asks for another attempt.
class RegistStatusPoller(
    private val manager: OnboardingManager,
    private val reconnectAllowed: Ref.BooleanRef,
    private val firstStaConnect: Ref.BooleanRef,
    private val callback: OMCallback,
    private val retryCount: Int
) : suspend (Long) -> Unit {
    override suspend fun invoke(retries: Long) {
        delay(1000)

        OMUtility.writeLog("GetStatus (remaining retry:$retries)")
        val (result, status) = manager.iotModuleConnector.awaitDetail()
        OMUtility.writeLog("GetStatus Result:$result Status:$status")
        // A null status code is handled like HTTP 200. Any other code throws
        // IllegalArgumentException and leaves both flags unchanged.
        if (result.statusCode == null || result.statusCode == HttpURLConnection.HTTP_OK) {
            if (result.isSuccess()) {
                if (status == null) {
                    if (manager.isBleControl || !reconnectAllowed.element) {
                        throw IOException()
                    }
                    // Cleared before reconnecting, so the next empty or failed poll throws
                    // IOException. The first-time phase-10 branch sets it to true again.
                    reconnectAllowed.element = false
                    manager.wifiReconnect()
                    throw IllegalStateException()
                } else if (status.matchesPhase("10")) {
                    // The first phase-10 poll starts STAConnect. Any later phase-10 poll is
                    // treated as a router connection error.
                    if (!firstStaConnect.element) {
                        OMUtility.writeLog("regist：not call STAConnect because second time in status [1.0.*.*]")
                        OMUtility.writeLog("Rooter connection error")
                        throw ConnectException()
                    } else {
                        firstStaConnect.element = false
                        reconnectAllowed.element = true
                        OMUtility.writeLog("regist：call STAConnect because first time in status [1.0.*.*]")
                        // Suspends until the adapter resumes with the STAConnect result. The
                        // result is only logged, and the call still throws so that polling
                        // continues.
                        val staResult = suspendCoroutine<ConnectResult> { cont ->
                            manager.iotModuleConnector.staConnect(StatusCallbackAdapter(cont))
                        }
                        OMUtility.writeLog("STAConnect Result:$staResult")
                        throw IllegalStateException()
                    }
                } else if (status.matchesState("110")) {
                    OMUtility.writeLog("Connect to PCPF（ → retry）")
                    throw IllegalStateException()
                } else if (status.matchesState("111")) {
                    OMUtility.writeLog("Connect to PCPF（ → retry）")
                    throw IllegalStateException()
                } else if (status.matchesState("112") || status.matchesState("113")) {
                    OMUtility.writeLog("Completed connecting to PCPF")
                    // This is the only branch that returns normally.
                    manager.callbackStatus(callback, OMStatusNotify.ServerConnected, null, retryCount)
                } else if (status.matchesPhase("00")) {
                    OMUtility.writeLog("Rooter connection error")
                    throw ConnectException()
                } else {
                    OMUtility.writeLog("Other status: ${status.stateCode()}")
                    throw IllegalStateException()
                }
            } else if (manager.isBleControl || !reconnectAllowed.element) {
                throw IOException()
            } else {
                reconnectAllowed.element = false
                manager.wifiReconnect()
                throw IllegalStateException()
            }
        } else {
            throw IllegalArgumentException()
        }
    }
}
