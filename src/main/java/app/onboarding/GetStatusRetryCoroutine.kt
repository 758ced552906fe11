/*
 * Runs one GetStatus attempt against the IoT module and turns the reported status into an
 * AlreadySetUp callback, a change-SSID step, or an exception. Outcomes that are not final are
 * thrown, not returned, so a normal return always means a callback or handoff has happened. The
 * shared retryCounter outlives each attempt and caps how often the "10" phase is retried.
 */
package app.onboarding

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.OnboardingManager
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyConnectedData
import app.iot.awaitDetail
import kotlin.jvm.internal.Ref
import java.io.IOException

/**
 * retryCounter is a Ref so its count survives between run calls; callback and requestId are passed
 * through to every report.
 */
class GetStatusRetryCoroutine(val manager: OnboardingManager, val retryCounter: Ref.IntRef, val callback: OMCallback, val requestId: Int) {

    /**
     * remainingRetry is used only in the log message.
     */
    suspend fun run(remainingRetry: Long) {
        // Wait one second before each GetStatus
        kotlinx.coroutines.delay(1000)
        // Cleared before querying, so any thrown attempt leaves no SSID behind; only the two
        // AlreadySetUp branches set it again.
        manager.currentSsid = null;
        OMUtility.writeLog("GetStatus (remaining retry:${remainingRetry})")
        // first is the request result, second the parsed status, which may be null.
        val moduleResultAndStatus = manager.iotModuleConnector.awaitDetail()
        val connectResult = moduleResultAndStatus.first
        val status = moduleResultAndStatus.second
        OMUtility.writeLog("GetStatus Result:$connectResult Status:${status}")
        val httpStatusCode = connectResult.statusCode
        // A failed result, a code other than 200 or a null status all skip to the IOException
        // branch instead.
        if (connectResult.isSuccess() && httpStatusCode == 200 && status != null) {
            //If failed to connect to the router
            if (status.matchesState("010") || status.matchesState("011")) {
                    OMUtility.writeLog("Retry for not connecting rooter or in connecting process")
                    // These state checks run first, so a status matching "010" or "011" throws
                    // even if its phase is "10".
                    throw IllegalStateException()
            }
            //When already softAP setting and temp refuse to softAP
            if (status.matchesPhase("10")) {
                OMUtility.writeLog("[Already setting AP but unable to connect]")
                // Example: with the counter at 0, five phase "10" answers each throw and raise it
                // to 5; the sixth falls through and reports AlreadySetUp.
                if (retryCounter.element < 5) {
                   retryCounter.element++
                   OMUtility.writeLog("Retry for accept temporarily condition")
                   throw IllegalStateException()
                }
                OMUtility.writeLog("Continue as [successfully connected]")
                // The frequency is fixed at 2.4 GHz; a null curSsid is replaced in the WiFi data
                // while currentSsid below takes the raw value.
                val data = OMNotifyConnectedData(
                    OMWiFiData(OMFrequency.Freq24GHz, status.curSsid ?: ""),
                    manager.macAddress
                )
                manager.currentSsid = status.curSsid
                manager.callbackStatus(callback, OMStatusNotify.AlreadySetUp, data, requestId)
                return
            }
            //When already set AP and connected to router
            if (status.matchesState("110") ||
                status.matchesState("111") ||
                status.matchesState("112") ||
                status.matchesState("113")) {
                // Reached only when the phase is not "10"; reports AlreadySetUp the same way
                // without touching retryCounter.
                OMUtility.writeLog("[Already setting AP and connect successfully]")
                val data = OMNotifyConnectedData(
                    OMWiFiData(OMFrequency.Freq24GHz, status.curSsid ?: ""),
                    manager.macAddress
                )
                manager.currentSsid = status.curSsid
                manager.callbackStatus(callback, OMStatusNotify.AlreadySetUp, data, requestId)
                return
            }
            //When there is no softAP setting
            if (status.matchesPhase("00")) {
            	OMUtility.writeLog("Initial Status:[In the case of incomplete softAp setting]")
                // Passes the same callback and requestId on and ends this attempt without an
                // exception.
                manager.internalChangeSSID(callback, requestId)
                return
            }
            //Any other status
            OMUtility.writeLog("Other Status: ${status.stateCode()}")
            // Unlisted states throw IllegalStateException, the same type used for the retryable
            // states above.
            throw IllegalStateException()
        } else {
            //Retry again
            throw IOException()
        }
    }
}
