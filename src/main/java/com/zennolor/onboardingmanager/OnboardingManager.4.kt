package com.zennolor.onboardingmanager

import android.content.Context
import bf.ContinuationCallback
import bf.IotModuleConnector
import bf.TimeoutHelper
import cf.CommandResult
import cf.DeviceProfile
import cf.ResultCode
import com.zennolor.onboardingmanager.OMUtility.writeLog
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleBase
import com.zennolor.onboardingmanager.iotModule.ble.IotModuleBleConnector
import com.zennolor.onboardingmanager.log.model.data.UseSharedSSIDEnum
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMEncryption
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import app.calsavia.IotModuleWiFiConnector
import app.calsavia.SoftAccessPointManager
import java.io.IOException
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import logging.LogRecorder

open class OnboardingManager {
    companion object {
        @JvmStatic
        fun getInstance(applicationContext: Context): OnboardingManager {
            return OnboardingManager2.getInstance(applicationContext)
        }
    }

    lateinit var scope: CoroutineScope
    lateinit var context: Context
    lateinit var mutex: Mutex
    var wifiDataList: List<OMWiFiData>? = null
    lateinit var shareDataList: List<OMWiFiData>
    // iot common module
    lateinit var bleModule: BleModuleBase
    internal lateinit var iotModuleConnector: IotModuleConnector
    lateinit var wifiConnector: SoftAccessPointManager
    lateinit var logger: LogRecorder
    var currentSsid2: String? = null
    var connectedSsid: String? = null
    var deviceInfo: DeviceProfile? = null
    var setupJob: Job? = null

    class OnboardingException(message: String) : IOException(message)

    /**
     * Logging happens on the calling thread, but the callback is delivered on Main. It is posted
     * through scope, so once scope is cancelled the callback is never run.
     */
    internal open fun callbackError(callback: OMCallback, error: OMErrorNotify, data: OMNotifyData?, apiIndex: Int) {
        writeLog("[callback]error:$error data:$data")
        logger.setApiResult(error.toString(), apiIndex)
        //TODO add detail code to error save
        logger.setError(error.toString(), "detail code")
        scope.launch(Dispatchers.Main) {
            CallbackErrorRunner(callback, error, data)
        }
    }

    internal open fun callbackStatus(callback: OMCallback, status: OMStatusNotify, data: OMNotifyData?, apiIndex: Int) {
        writeLog("[callback]status:$status data:$data")
        logger.setApiResult(status.toString(), apiIndex)
        scope.launch(Dispatchers.Main) {
            CallbackStatusRunner(callback, status, data)
        }
    }

    open fun cancel() {
        writeLog("call cancel")
        GlobalScope.launch(Dispatchers.IO) {
            writeLog("Cancel all")
            // This cancels every coroutine launched from scope, including setupJob and changeSSID
            // work. The cleanup runs in GlobalScope so that cancelling scope cannot also kill it.
            scope.coroutineContext.cancel()

            // Wait for a short time to ensure cancel() takes effect
            delay(40)

            // Now log the status
            val currentJob = setupJob
            if (currentJob?.isActive == true) {
                writeLog("Current job is running")
            } else if (currentJob?.isCancelled == true) {
                writeLog("Current job cancelled")
            } else if (currentJob?.isCompleted == true) {
                writeLog("Current job completed")
            } else {
                writeLog("Current job is in an unknown state")
            }

            (bleModule as IotModuleBleConnector).cleanup()
            (wifiConnector as IotModuleWiFiConnector).cleanup()
        }
    }

    open fun changeSSID(callback: OMCallback) {
        writeLog("call changeSSID")
        val apiIndex = logger.addApiLog("changeSSID")
        scope.launch {
            internalChangeSSID(callback, apiIndex)
        }
    }

    open fun connectWiFi(ssid: String, password: String, encryption: String, callback: OMCallback) {
        writeLog("call connectWiFi ssid:$ssid password:**** encryption:$encryption")
        // setupJob holds only the latest connectWiFi job. cancel() reads it to log the job's
        // state.
        setupJob = scope.launch {
            val apiIndex = logger.addApiLog("connectWiFi")

            val rssiData = wifiDataList?.find { it.ssid == ssid }
            logger.setRssi(rssiData?.rssi)

            // Check if this SSID matches one of the shared SSIDs
            val isUsedSharedSSID = shareDataList.any {
                ssid == it.ssid && password == it.password && encryption == it.encryption
            }
            logger.setUseSharedSsid(if (isUsedSharedSSID) UseSharedSSIDEnum.USED else UseSharedSSIDEnum.UNUSED)

            // Encryption is rounded only when deviceInfo is absent or invalid. A valid profile
            // sends the caller's string unchanged.
            val rounding = if (deviceInfo?.isValid() != true) {
                val roundingEncryption = OMEncryption.roundingEncryption(encryption)
                writeLog("connectWiFi rounding encryption from:$encryption to:$roundingEncryption")
                // A null result means the encryption string has no rounded equivalent. The setup
                // stops before anything is sent to the module.
                if (roundingEncryption == null) {
                    writeLog("connectWiFi error. unsupported encryption")
                    callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    return@launch
                }
                roundingEncryption
            } else {
                encryption
            }

            // This suspends until ContinuationCallback resumes the continuation. If the connector
            // never calls back, the coroutine stays suspended until scope is cancelled.
            val result = suspendCoroutine<CommandResult> { continuation ->
                iotModuleConnector.ssidPskSetup(ssid, password, rounding, ContinuationCallback(continuation))
            }
            writeLog("ssidPskSetup result: $result")
            // A transport-level failure (isSuccess false) is checked before the HTTP-style
            // statusCode. Only TIMEOUT_ERROR gets its own notify; every other code maps to
            // UnexpectedError.
            if (!result.isSuccess()) {
                when (result.resultCode) {
                    ResultCode.TIMEOUT_ERROR -> {
                        writeLog("[Timeout error]")
                        callbackError(callback, OMErrorNotify.SsidPskSetupTimeout, null, apiIndex)
                    }
                    else -> {
                        writeLog("[Other Timeout error]")
                        callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    }
                }
                return@launch
            }
            when (result.statusCode) {
                200 -> {
                    // Success has come to this point
                }
                403 -> {
                    writeLog("[Status code is 403 error]")
                    // A 403 returns the last scanned SSID list with the error, so the caller can
                    // offer a different network.
                    callbackError(callback, OMErrorNotify.SsidPskSetup403Error, createOMNotifySSIDListData(wifiDataList), apiIndex)
                    return@launch
                }
                else -> {
                    writeLog("[Status code is Other 200]")
                    callbackError(callback, OMErrorNotify.SsidPskSetupError, null, apiIndex)
                    return@launch
                }
            }

            try {
                // The 90 unit timeout covers the whole WiFiConnectRetry loop.
                // ConnectErrorPredicate decides which failures are retried before the timeout
                // expires.
                TimeoutHelper.runWithTimeout(
                    timeout = 90L,
                    predicate = ConnectErrorPredicate(),
                    function = WiFiConnectRetry(this@OnboardingManager, ssid, password, rounding, callback, apiIndex)
                )
            } catch (throwable: Throwable) {
                writeLog("onFailure:$throwable")
                // The order of these branches matters, and subclasses come before their parents.
                // CancellationException is an IllegalStateException in Kotlin/JVM, so it has to
                // match first; otherwise a user cancel would report WiFiConnectLoopError.
                // OnboardingException is an IOException, not a ConnectException, so it does not
                // clash with the ConnectException branch.
                when (throwable) {
                    is CancellationException -> {
                        // Cancellation only records the result and does not invoke the callback.
                        // The caller gets no error notify after cancel().
                        logger.setApiResult("Cancelled", apiIndex)
                        writeLog("Cancelled")
                    }

                    is ConnectException -> {
                        writeLog("Could not connect")
                        callbackError(callback, OMErrorNotify.WiFiConnectCheckError, createSelectedWiFiNotifyData(ssid, password, rounding), apiIndex)
                    }

                    is IllegalStateException -> {
                        callbackError(callback, OMErrorNotify.WiFiConnectLoopError, null, apiIndex)
                    }

                    is IllegalArgumentException -> {
                        callbackError(callback, OMErrorNotify.WiFiConnectError, null, apiIndex)
                    }

                    is OnboardingException -> {
                        callbackError(callback, OMErrorNotify.SsidPskSetupReconnectError, null, apiIndex)
                    }

                    else -> {
                        callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    }
                }
            }
        }
    }

    open fun finish() {
        writeLog("call finish")
    }
}
