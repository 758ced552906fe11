package com.zennolor.onboardingmanager

import android.content.Context
import android.net.wifi.WifiManager
import api.ApiResult
import api.DeviceProfile
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.iotModule.ble.BleIotModule
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleBase
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMConfiguration
import com.zennolor.onboardingmanager.model.OMConnectType
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySSIDListData
import iotconnector.IotModuleConnector
import iotconnector.awaitMacAddress
import iotconnector.awaitProfile
import iotconnector.awaitStatus
import iotconnector.runWithTimeout
import app.calsavia.SoftAccessPointManager
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.sync.Semaphore
import logging.LogRecorder

open class OnboardingManager(
    private val applicationContext: Context,
    private val iotModuleBleConnector: BleModuleBase,
    private val iotModuleWiFiConnector: SoftAccessPointManager,
    private val logManager: LogRecorder,
) {

    class OnboardingException(message: String) : IOException(message)

    companion object {
        @JvmStatic
        fun getInstance(applicationContext: Context): OnboardingManager {
            // Every instance comes from OnboardingManager2, not from this constructor.
            return OnboardingManager2.getInstance(applicationContext)
        }

        // Only 2.4GHz is available
        val supportedFrequencies = listOf(OMFrequency.Freq24GHz)
        /**
         * Authentication types offered for setup; only WPA is listed.
         */
        val authTypes = listOf("WPA")
    }

    private var connectedSsid: String? = null
    private var deviceInfo: DeviceProfile? = null
    private var wifiDataList: List<OMWiFiData>? = null
    private var savedSsid: String? = null
    private var job: Job? = null

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others in this scope.
     */
    private val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * One permit, so at most one holder of this semaphore runs at a time.
     */
    private val semaphore = Semaphore(1)
    private var currentConnector: IotModuleConnector = iotModuleBleConnector
    private var configuration = OMConfiguration()
    private var macAddress: String = ""
    private var savedWiFiDataList: List<OMWiFiData> = emptyList()
    private val emptyCallback = object : OMCallback {}
    private var whiteList: List<WhiteList> = emptyList()

    private fun bleDisconnect() {
        // This does nothing when the current connector is not a BleIotModule.
        val bleConnector = currentConnector as? BleIotModule
        bleConnector?.connection?.disconnect()
    }

    private fun connectingSsid(): String? {
        val wifiManager = applicationContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Returns null when the system gives no connection info.
        var ssid = wifiManager.connectionInfo?.ssid ?: return null
        OMUtility.writeLog("connectingSsid:$ssid")
        // The system reports the SSID wrapped in double quotes
        if (ssid.startsWith("\"")) {
            // Quotes are stripped one at a time, so a single leading or trailing quote is removed
            // on its own as well.
            ssid = ssid.removePrefix("\"")
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.removeSuffix("\"")
        }
        OMUtility.writeLog("connectingSsid:$ssid")
        return ssid
    }

    private fun createOMNotifySSIDListData(wifiList: List<OMWiFiData>?): OMNotifySSIDListData {
        val list = wifiList ?: emptyList()
        // connectedSsid may be null, in which case no entry matches and connectedWiFi is null.
        val connectedWiFi = list.firstOrNull { it.ssid == connectedSsid }
        OMUtility.writeLog("Device connected ssid before call setupDevice SSID:$connectedSsid")
        val ssidList = arrangeWiFiDataList(connectedWiFi, list)
        return OMNotifySSIDListData(
            ssidList,
            macAddress,
            if (currentConnector is BleIotModule) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.entries ?: emptyList(),
        )
    }

    private suspend fun getMacAddressForSetupDevice() {
        OMUtility.writeLog("Get MAC Address")
        val (result, address) = iotModuleConnector.awaitMacAddress()
        OMUtility.writeLog("Get MAC Address Result:$result")
        // A missing address is stored as an empty string, whatever the result was.
        macAddress = address ?: ""
    }

    private suspend fun getProfileForSetupDevice(callback: OMCallback, isFixedSsid: Boolean, apiIndex: Int): Boolean {
        OMUtility.writeLog("GetProfile")
        val (result, profile) = iotModuleConnector.awaitProfile()
        OMUtility.writeLog("GetProfile Result:$result")
        deviceInfo = profile
        if (profile != null) {
            logManager.setDeviceId(profile.deviceId)
            logManager.setProductId(profile.productId)
        }
        // The profile and its IDs are stored before the result is checked, so deviceInfo can hold
        // a profile even when this returns false.
        if (!result.isSuccess()) {
            callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
            return false
        }
        // Only status 200 lets setup continue; 404 has its own error, and any other code is
        // reported by connection type, with BLE checked before the fixed SSID flag.
        return when (result.statusCode) {
            200 -> true
            404 -> {
                OMUtility.writeLog("GetProfile[StatusCode:404Error]")
                callbackError(callback, OMErrorNotify.GetProfile404Error, null, apiIndex)
                false
            }
            else -> {
                OMUtility.writeLog("GetProfile[StatusCode:Other404Error]")
                if (currentConnector is BleIotModule) {
                    callbackError(callback, OMErrorNotify.GetProfileError, null, apiIndex)
                } else if (isFixedSsid) {
                    callbackError(callback, OMErrorNotify.GetProfileErrorByFixedSSID, null, apiIndex)
                } else {
                    callbackError(callback, OMErrorNotify.GetProfileErrorByWiFiQR, null, apiIndex)
                }
                false
            }
        }
    }

    private suspend fun getStatusForSetupDevice(callback: OMCallback, apiIndex: Int) {
        runCatching {
            var statusResult: ApiResult? = null
            // The 30 passed to runWithTimeout is its timeout; a failure or timeout ends up in
            // onFailure below rather than propagating out of this function.
            runWithTimeout(30L, {}) {
                val result = iotModuleConnector.awaitStatus()
                statusResult = result
                if (!result.isSuccess()) {
                    callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                }
            }
        }.onFailure { e ->
            OMUtility.writeLog("onFailure:$e")
            // A CancellationException here is only logged and never reported through the callback;
            // every other failure is reported as UnexpectedError.
            when (e) {
                is CancellationException -> {
                    logManager.writeLog("Cancelled", apiIndex)
                    OMUtility.writeLog("Cancelled")
                }
                is IOException -> callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                is IllegalStateException -> callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                else -> callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
            }
        }
    }
}
