package com.zennolor.onboardingmanager

import android.content.Context
import com.zennolor.onboardingmanager.datashare.db.CryptString
import com.zennolor.onboardingmanager.datashare.db.DataShareDatabase
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt
import com.zennolor.onboardingmanager.iotModule.ble.BleModule
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyWiFiConnectingData
import connection.ConnectionMode
import connection.connectWiFi
import filter.WiFiNetworkFilter
import app.calsavia.SoftAccessPointManager
import java.io.IOException
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.Mutex
import logging.LogRecorder
import repository.WhiteListRepository
import datashare.repository.WiFiNetworkExtRepository
import datashare.repository.WiFiNetworkRepository
import app.wifi.ContentResolverWiFiNetworkDataSource
import app.wifi.ContentResolverWiFiNetworkExtDataSource
import wifi.WhiteListDataSource

open class OnboardingManager {

    companion object {
        @JvmStatic
        fun getInstance(applicationContext: Context): OnboardingManager {
            return OnboardingManager2.getInstance(applicationContext)
        }
    }

    internal constructor(
        context: Context,
        bleModule: BleModule,
        wifiConnector: SoftAccessPointManager,
        logger: LogRecorder,
        mutex: Mutex
    ) {
        this.context = context
        this.bleModule = bleModule
        this.wifiConnector = wifiConnector
        this.logger = logger
        this.mutex = mutex
        this.whiteList = listOf()
        this.wifiDataList = mutableListOf()
    }

    private val context: Context
    private val bleModule: BleModule
    private val wifiConnector: SoftAccessPointManager
    private lateinit var whiteList: List<WhiteList>
    private lateinit var wifiDataList: List<OMWiFiData>
    private val logger: LogRecorder
    private val mutex: Mutex
    private lateinit var currentSsid: String
    private lateinit var currentSsid2: String

    class OnboardingException(message: String) : IOException(message)

    /**
     * Returns silently on an empty SSID or a failed insert, so callers cannot tell whether
     * anything was stored or shared.
     */
    private suspend fun saveSsidShareData(ssid: String, password: String, security: String) {
        if (ssid.isEmpty()) {
            OMUtility.writeLog("Failed to save. SSID is empty.")
            return
        }
        /**
         * The frequency band is always recorded as "2.4" on this path, whatever the network really
         * uses; the app path takes it from OMFrequency instead.
         */
        val network = WiFiNetwork(ssid, CryptString(password), "2.4", security)
        if (!insertWiFiNetwork(network)) {
            OMUtility.writeLog("Failed to save. failed to insert data.")
            return
        }

        /**
         * Data is shared only after the local insert succeeds. The full stored list is read back
         * and sent, not just the new entry.
         */
        val mWiFiNetworkRepository = WiFiNetworkRepository.getInstance(
            ContentResolverWiFiNetworkDataSource(context.applicationContext),
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkDao(),
            WiFiNetworkFilter()
        )
        shareLocalWiFiNetworkData(mWiFiNetworkRepository.getWiFiNetworks())
    }

    /**
     * Returns true only when the ext record was inserted. A false return means nothing was shared
     * to other apps.
     */
    private suspend fun saveSsidShareDataFromApp(
        ssid: String,
        password: String,
        security: String,
        frequency: OMFrequency
    ): Boolean {
        if (ssid.isEmpty()) {
            OMUtility.writeLog("Failed to save. SSID is empty.")
            return false
        }
        val networkExt = WiFiNetworkExt(ssid, CryptString(password), frequency.value, security)
        val inserted = insertWiFiNetworkExt(networkExt)
        if (!inserted) {
            OMUtility.writeLog("Failed to save. failed to insert ext data.")
            return inserted
        }

        val mWiFiNetworkRepository = WiFiNetworkExtRepository.getInstance(
            ContentResolverWiFiNetworkExtDataSource(context.applicationContext),
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkExtDao(),
            WiFiNetworkFilter()
        )
        shareLocalWiFiNetworkExtData(mWiFiNetworkRepository.getWiFiNetworkExts())
        return inserted
    }

    /**
     * Returns true after a successful SoftAP connection and a fixed 4 second wait. Returns false
     * on failure, and records a DeviceNotConnected event whether or not a retry follows.
     */
    private suspend fun wifiConnectForSetupDevice(
        callback: OMCallback,
        retry: Boolean,
        isFixedSsid: Boolean,
        apiIndex: Int
    ): Boolean {
        val data = OMNotifyWiFiConnectingData(wifiConnector.ssid)
        callbackStatus(callback, OMStatusNotify.DeviceConnectingWiFiSSID, data, apiIndex)
        // The connector is stored here so that wifiReconnect can later reconnect through the same
        // SoftAP connector. wifiReconnect depends on this assignment having run first.
        iotModuleConnector = wifiConnector
        val result = iotModuleConnector.connectWiFi(retry, ConnectionMode.SOFT_AP)
        OMUtility.writeLog("WiFi ConnectResult:$result")
        if (result.isSuccess()) {
            OMUtility.writeLog("completed SoftAP connection")
            if (retry) {
                callbackStatus(callback, OMStatusNotify.DeviceConnecting, null, apiIndex)
            }
            // Leaves time after the SoftAP connection before the caller starts talking to the
            // device.
            delay(4000L)
            return true
        }

        // Errors are only reported to the caller when no retry follows
        if (!retry) {
            // The error reported depends on how the SSID was obtained: a fixed SSID or a WiFi QR
            // code.
            if (isFixedSsid) {
                callbackError(callback, OMErrorNotify.DeviceNotConnectedByFixedSSID, null, apiIndex)
            } else {
                callbackError(callback, OMErrorNotify.DeviceNotConnectedByWiFiQR, null, apiIndex)
            }
        }
        logger.recordEvent("DeviceNotConnected", apiIndex)
        return false
    }

    /**
     * Throws OnboardingException when the SoftAP reconnect fails. After a success it waits 3
     * seconds before returning.
     */
    @Throws(OnboardingException::class)
    private suspend fun wifiReconnect() {
        OMUtility.writeLog("call wifiReconnect")
        val networkMonitor = wifiConnector.networkMonitor
        val activeNetwork = networkMonitor.connectivityManager.activeNetwork
        // When there is no active network, the process-bound network is checked instead.
        if (networkMonitor.isConnected(activeNetwork ?: networkMonitor.connectivityManager.boundNetworkForProcess)) {
            OMUtility.writeLog("[Already connected] so wait a seconds")
            delay(1000L)
        }

        // Always connects without retry, so a single failed attempt ends in the exception.
        val result = iotModuleConnector.connectWiFi(false, ConnectionMode.SOFT_AP)
        if (!result.isSuccess()) {
            OMUtility.writeLog("[Failed to reconnect]")
            throw OnboardingException("Reconnection failed")
        }
        OMUtility.writeLog("[Successful reconnect]")
        delay(3000L)
    }

    /**
     * An empty result from the repository leaves the previous whiteList in place, so a failed or
     * empty read never clears it.
     */
    private fun updateWhiteList() {
        OMUtility.writeLog("call updateWhiteList")
        val mWiFiNetworkRepository = WhiteListRepository.getInstance(
            WhiteListDataSource()
        )

        // white list update
        mWiFiNetworkRepository.getWhiteLists().let {
            if (it.isNotEmpty()) {
                whiteList = it
            }
        }
        OMUtility.writeLog("[Applications shared data] update whiteList whiteList:$whiteList ")
    }


    /**
     * Sends to other apps according to the current whiteList. If updateWhiteList has never filled
     * it, the list set in the constructor is used, which starts out empty.
     */
    private suspend fun shareLocalWiFiNetworkExtData(wifiNetworkExtList: List<WiFiNetworkExt>) {

        val mWiFiNetworkRepository = WiFiNetworkExtRepository.getInstance(
            ContentResolverWiFiNetworkExtDataSource(context.applicationContext),
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkExtDao(),
            WiFiNetworkFilter()
        )

        // Send data
        val count =
            mWiFiNetworkRepository.sendDataToAllOtherApps(whiteList, wifiNetworkExtList)

        // count is the value returned by sendDataToAllOtherApps and is only logged here.
        OMUtility.writeLog(
            "[Applications shared data] " +
                    "send data by registerWiFiDataForSharing " +
                    "data:${wifiNetworkExtList} to ${count}"
        )
    }
}
