package com.zennolor.onboardingmanager

import android.content.Context
import app.calsavia.IotModuleWiFiConnector
import app.calsavia.SoftAccessPointManager
import com.zennolor.onboardingmanager.OMUtility.writeLog
import com.zennolor.onboardingmanager.OMUtility.writeLogE
import com.zennolor.onboardingmanager.iotModule.ble.BleModule
import com.zennolor.onboardingmanager.model.OMAppData
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMConfiguration
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyProfileData
import iotconnector.IotModuleConnector
import iotconnector.TimeoutHelper
import iotresponse.ConnectResult
import iotresponse.DeviceProfile
import java.io.IOException
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.sync.Mutex
import logging.LogRecorder

open class OnboardingManager(
    private val context: Context,
    private val logger: LogRecorder,
    private val scope: CoroutineScope
) {

    companion object {
        // Only these frequencies and encryptions can be registered for sharing
        private val supportedFrequencies = listOf(OMFrequency.Freq24GHz)
        private val authTypes = listOf("WPA")
    }

    private var configuration: OMConfiguration? = null
    private var deviceInfo: DeviceProfile? = null
    private var connectedSsid: String? = null
    private var currentSsid: String? = null
    private var currentSsid2: String? = null
    private var wifiDataList: List<OMWiFiData>? = null
    private var setupJob: Job? = null
    internal lateinit var iotModuleConnector: IotModuleConnector
    private val wifiConnector: SoftAccessPointManager = SoftAccessPointManager(context)
    private val bleModule: BleModule = BleModule(context, logger, scope)
    private val mutex = Mutex()

    class OnboardingException(message: String): IOException(message)

    /**
     * Registration process.
     * Once completed successfully BLE connection to the device will be disconnected.
     * If registration fails due to Remote Server connection failure, start Registration invoking this API again.
     *
     * Note: Wrak reference of OnboardingManager in OMCallback if need.
     * @param callback Callback to set.
     *                 `status` : [OMStatusNotify.SetupCompleted]: Call when Registration process has completed successfully
     *                           onSetupCompleted(`data` : [OMNotifyProfileData])
     *
     *                 `error`  : Call when Registration process has failed
     *                            [OMErrorNotify.RegistServerError]: Call when Remote Server responded with an error (Internal server error), to try again start Registration
     *                            [OMErrorNotify.ServerConnectError]: Call when Remote Server connection has failed
     *                            [OMErrorNotify.ServerConnectCheckError]: Call when Remote server connection check has failed
     *                            [OMErrorNotify.ServerConnectLoopError]: Call when retried to the Remote server for a specified number or time
     *                            [OMErrorNotify.StartRegModeError]: Call when starting registration mode has failed
     *                            [OMErrorNotify.RegistOtherError]: Call when Registration has failed
     *                            [OMErrorNotify.UnexpectedError]: Call when Some type of unpredictable error has occurred
     */
    open fun regist(callback: OMCallback) {
        writeLog("call regist")

        val apiIndex = logger.addApiLog("regist")

        this.setupJob = scope.launch {


            // Shared with RegistStatusPoller so the poller can report cancellation back to this
            // coroutine.
            val isCancelled = BooleanRef()
            // Starts true and is handed to RegistStatusPoller, which may change it while polling.
            val isDisconnectCompleted = BooleanRef().apply { element = true }

            val servResult = runCatching {

                // Retries the status poll for up to 30 seconds; RegistErrorPredicate decides which
                // errors are passed on to the callback while retrying.
                TimeoutHelper.withTimeoutRetry(
                    retryTimeSec = 30L,
                    isEnableCallback = RegistErrorPredicate(),
                    block = RegistStatusPoller(this@OnboardingManager, isCancelled, isDisconnectCompleted, callback, apiIndex),
                )

            }

            // Each exception type maps to one error notification. A CancellationException sends no
            // callback and is only recorded as "Cancelled" on the API log.
            servResult.onFailure { error ->
                writeLog("onFailure:$error")
                when(error) {
                    is CancellationException -> {
                        logger.setApiResult("Cancelled", apiIndex)
                        writeLog("Cancelled")
                    }
                    is IllegalArgumentException -> {
                        callbackError(callback, OMErrorNotify.ServerConnectError, null, apiIndex)
                    }
                    is OnboardingException -> {
                        callbackError(callback, OMErrorNotify.ServerConnectError, null, apiIndex)
                    }
                    is IllegalStateException -> {
                        callbackError(callback, OMErrorNotify.ServerConnectLoopError, null, apiIndex)
                    }
                    is ConnectException -> {
                        writeLog("Could not connect:$error")
                        callbackError(callback, OMErrorNotify.ServerConnectCheckError, null, apiIndex)
                    }
                    else -> {
                        callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    }
                }
                return@launch
            }


            // Only runs once the status poll has finished without throwing; any failure above has
            // already sent exactly one error callback and returned.
            val resultRegMode = suspendCoroutine<ConnectResult> { continuation ->
                iotModuleConnector.startRegMode { continuation.resume(it) }
            }
            writeLog("startRegMode Result:$resultRegMode")
            // A transport failure, meaning no usable response at all, is reported as
            // UnexpectedError before the status code is ever checked.
            if (!resultRegMode.isSuccess()) {
                callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                return@launch
            }

            // Every status other than 200 is treated as a failure to enter registration mode, so
            // regist is never sent in that case.
            when(resultRegMode.statusCode) {
                200 -> {} // Success
                else -> {
                    callbackError(callback, OMErrorNotify.StartRegModeError, null, apiIndex)
                    return@launch
                }
            }


            val resultRegist = suspendCoroutine<ConnectResult> { continuation ->
                iotModuleConnector.regist { continuation.resume(it) }
            }
            writeLog("regist Result:$resultRegist")
            if (!resultRegist.isSuccess()) {
                callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                return@launch
            }

            // A 500 is reported separately as RegistServerError so the caller knows that calling
            // regist again may succeed.
            when(resultRegist.statusCode) {
                200 -> {} // Success
                500 -> {
                    callbackError(callback, OMErrorNotify.RegistServerError, null, apiIndex)
                    return@launch
                }
                else -> {
                    callbackError(callback, OMErrorNotify.RegistOtherError, null, apiIndex)
                    return@launch
                }
            }

            // Null when no device profile has been stored; both branches below then fail with
            // UnexpectedError instead of reporting success with no data.
            val data = deviceInfo?.let { OMNotifyProfileData(it.hashGuid, it.partId, it.commId) }
            writeLog("hashedGuid:${data?.hashGUID}, partId:${data?.partId}, commId:${data?.commId}")

            // Over Wi-Fi the phone is still joined to the device's soft AP, so that link must drop
            // and Internet must return before success is reported.
            if (iotModuleConnector is IotModuleWiFiConnector) {
                writeLog("Disconnect SoftAp connection and wait for Internet connection")
                // The placeholder is used only so disconnect always gets a non-null SSID.
                val ssid = connectedSsid ?: "<unknown ssid>"
                val connector = iotModuleConnector as IotModuleWiFiConnector

                val resultDisconnect = suspendCoroutine<ConnectResult> { continuation ->
                    connector.disconnect(ssid) { continuation.resume(it) }
                }

                // Disconnect is awaited before checking data, so the soft AP link is released even
                // when the profile is missing.
                if (!resultDisconnect.isSuccess() || data == null) {
                    writeLog("Failed to connect Internet or |hashedGuid|,|partId|,|commId| is invalid value")
                    callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    return@launch
                }

                writeLog("Completed to connect Internet")

                // BLE is disconnected only on success; on any error the link stays open so regist
                // can be called again.
                bleDisconnect()
                logger.setSetupResult("SUCCESS")
                callbackStatus(callback, OMStatusNotify.SetupCompleted, data, apiIndex)
            } else {
                if (data == null) {
                    writeLog("register completed but |hashedGuid|,|partId|,|commId| is invalid value")
                    callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    return@launch
                }

                bleDisconnect()
                logger.setSetupResult("SUCCESS")
                callbackStatus(callback, OMStatusNotify.SetupCompleted, data, apiIndex)
            }
        }
    }

    /**
     * Register wifi data for sharing
     * @param wifiData WiFiData object to send
     * @return whether it can be registered or not
     */
    fun registerWiFiDataForSharing(wifiData: OMWiFiData): Boolean {
        // Only 2.4 GHz networks using WPA are accepted, as listed in the companion object;
        // anything else is rejected here without touching the whitelist.
        if (!supportedFrequencies.contains(wifiData.frequency)) {
            writeLogE("OnboardingManager", "Failed to register wifi data for sharing. Frequency ${wifiData.frequency} can not be registered.")
            return false
        }
        if (!authTypes.contains(wifiData.encryption)) {
            writeLogE("OnboardingManager", "Failed to register wifi data for sharing. Encryption ${wifiData.encryption} can not be registered.")
            return false
        }

        // Blocks the calling thread until both suspend steps finish, so this must not be called
        // from the main thread.
        return runBlocking {
            try {
                // The whitelist is updated before the share data is saved; if either step throws,
                // the error is logged and false is returned rather than the exception being passed
                // on.
                updateWhiteList()
                saveSsidShareDataFromApp(wifiData.ssid, wifiData.password, wifiData.encryption, wifiData.frequency)
            } catch (e: Throwable) {
                writeLogE("OnboardingManager", "Failed to register wifi data for sharing.", e)
                false
            }
        }
    }


    /**
     * Set AppData
     *
     * Note: Wrak reference of OnboardingManager in OMCallback if need.
     * @param callback Callback to set.
     *                 `status` : [OMStatusNotify.AppDataSetComplete]: Call when appData setting is complete
     *                           onSetupCompleted(`data`: null)
     *                 `erorr`  : None
     */
    open fun setAppData(callback: OMCallback, data: OMAppData) {
        writeLog("call setAppData")
        writeLog("setAppData data:$data", usePrefix = false)

        // The callback is sent only after parseAccessToken returns; this path never sends an error
        // callback.
        scope.launch {
            logger.parseAccessToken(data)
            callbackStatus(callback, OMStatusNotify.AppDataSetComplete, data = null)
        }
    }

    fun setConfiguration(config: OMConfiguration) {
        // Replaces any earlier configuration; there is no validation here.
        configuration = config
    }
}
