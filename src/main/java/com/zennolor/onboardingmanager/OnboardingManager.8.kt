package com.zennolor.onboardingmanager

import android.content.Context
import app.calsavia.SoftAccessPointManager
import app.wifi.ContentResolverWiFiNetworkDataSource
import app.wifi.ContentResolverWiFiNetworkExtDataSource
import com.zennolor.onboardingmanager.datashare.db.DataShareDatabase
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleBase
import com.zennolor.onboardingmanager.log.model.data.SharedSSIDTypeEnum
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMConfiguration
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMWiFiData
import datashare.repository.WiFiNetworkExtRepository
import datashare.repository.WiFiNetworkRepository
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import filter.WiFiNetworkFilter
import logging.LogRecorder

open class OnboardingManager(val context: Context) {
    // Base class of BLE module
    val bleModule: BleModuleBase = BleModule()

    // SoftAccessPointManager class
    val wifiConnector = SoftAccessPointManager()

    // Configuration information
    var configuration: OMConfiguration? = null

    // Keep log
    val logger: LogRecorder = OMLogger(context)

    var currentSsid: String? = null

    // Set list
    var wifiDataList: List<OMWiFiData>? = null

    val scope = CoroutineScope(Job())
    var setupJob: Job? = null
    val mutex = Mutex()


    var connectedSsid: String? = null

    var currentSsid2: String? = null
    private var whiteList: List<WhiteList>? = null

    open fun setupDeviceByFixedSSID(callback: OMCallback, fixedSsid: String, fixedPw: String) {
        suspend fun CoroutineScope.internalSetupDeviceByFixedSSID(callback: OMCallback, fixedSsid: String, fixedPw: String) {
            logger.startOperation(context)
            OMUtility.writeLog("call setupDeviceByFixedSSID")
            val apiID = logger.addApiLog("setupDeviceByFixedSSID")
            logger.setConnectType("Fixed")
            OMUtility.writeLog(
                "FixedSSID:$fixedSsid, FixedPW:********",
                isUserInfo = false
            )
            // Refreshes the whitelist before any cancellation check, so collectSharedSsidList sees
            // the current entries when it asks other apps for data.
            updateWhiteList()
            // The launched coroutine may already have been cancelled
            if (!isActive) {
                OMUtility.writeLog("Already cancelled, return")
                logger.setApiResult("Already cancelled",apiID)
                return
            }
            val originalService = wifiConnector.service
            // Any service whose protocol is not "HTTPS" is swapped for httpsService before
            // connecting; a service already on HTTPS is kept as is.
            if (originalService.protocol != "HTTPS") {
                wifiConnector.service = wifiConnector.httpsService
            }
            wifiConnector.selectedSsid = fixedSsid
            // The fixed password travels through lastMessage; the log line above masks it, so it
            // should not be written anywhere else.
            wifiConnector.lastMessage = fixedPw
            // The SSID the phone is on before switching is kept in connectedSsid unless it already
            // equals the fixed SSID.
            val currentSSID = connectingSsid()
            if (fixedSsid != currentSSID) {
                this@OnboardingManager.connectedSsid = currentSSID
            }
            OMUtility.writeLog("Start FixedSSID connection")
            // Auto-reconnect is off and auto-start is on for this flow; a false result ends the
            // setup, and no further step runs.
            val ret = wifiConnectForSetupDevice(callback, autoReconnect = false, autoStart = true, apiID)
            if (!ret) {
                return
            }
            // Permission is requested before the profile read, and the profile read must succeed
            // before MAC address, SSID list and status are fetched.
            permitRequestForSetupDevice()
            val getProfileRet = getProfileForSetupDevice(callback, beforeOnboarding = true, apiID)
            if (!getProfileRet) {
                return
            }
            getMacAddressForSetupDevice()
            internalGetSSIDList()
            getStatusForSetupDevice(callback,apiID)
        }

        // The job is stored so it can be cancelled later; a new call replaces the reference
        // without cancelling the previous job.
        this.setupJob = this.scope.launch {
            internalSetupDeviceByFixedSSID(callback,fixedSsid,fixedPw)
        }
    }

    /**
     * Returns the first non-empty list from four sources, dropping entries with an empty SSID, and
     * records which source won. For example, if local data is empty but another app shares two
     * networks, the result has those two and the type is WIFI_NETWORK_OTHER_APP.
     */
    open suspend fun collectSharedSsidList(): List<WiFiNetwork> {
        val appRepository = run {
            val networkSource = ContentResolverWiFiNetworkDataSource(context.applicationContext)
            val roomDataSource = DataShareDatabase.getInstance(context.applicationContext).wifiNetworkDao()
            val filter = WiFiNetworkFilter()
            WiFiNetworkRepository.getInstance(networkSource, roomDataSource, filter)
        }
        // Only built once the plain network data turns out empty
        val extRepository by lazy {
            val networkSource = ContentResolverWiFiNetworkExtDataSource(context.applicationContext)
            val roomDataSource =
                DataShareDatabase.getInstance(context.applicationContext).wifiNetworkExtDao()
            val filter = WiFiNetworkFilter()
            WiFiNetworkExtRepository.getInstance(networkSource, roomDataSource, filter)
        }

        // Falls back from local data to other apps' data, then to the extended data of both
        var shareSsidType = SharedSSIDTypeEnum.WIFI_NETWORK_APP
        var sharedSsidList = appRepository.internalSelectAll().filter { it.ssid.isNotEmpty() }
        if (sharedSsidList.isEmpty()) {
            // A null whiteList is passed through unchanged when updateWhiteList has not filled it.
            sharedSsidList = appRepository.getDataFromShareApp(whiteList).filter { it.ssid.isNotEmpty() }
            shareSsidType = SharedSSIDTypeEnum.WIFI_NETWORK_OTHER_APP
            OMUtility.writeLog("[Applications shared data] local data is empty so get other app's data")
        }
        if (sharedSsidList.isEmpty()) {
            // Extended entries are reduced to ssid, key, frequency and encryption so both sources
            // return the same WiFiNetwork type.
            sharedSsidList = extRepository.internalSelectAll().filter { it.ssid.isNotEmpty() }.map {
                WiFiNetwork(
                    ssid = it.ssid, key = it.key, frequency = it.frequency, encryption = it.encryption
                )
            }
            shareSsidType = SharedSSIDTypeEnum.WIFI_NETWORK_EXT_APP
            OMUtility.writeLog("[Applications shared data] other app's data is empty. get local data of [registerWiFiDataForSharing]")
        }
        if (sharedSsidList.isEmpty()) {
            sharedSsidList =
                extRepository.getDataFromShareApp(whiteList).filter { it.ssid.isNotEmpty() }.map {
                    WiFiNetwork(
                        ssid = it.ssid,
                        key = it.key,
                        frequency = it.frequency,
                        encryption = it.encryption
                    ) }
            shareSsidType = SharedSSIDTypeEnum.WIFI_NETWORK_EXT_OTHER_APP
            OMUtility.writeLog("[Applications shared data] local data of [registerWiFiDataForSharing] is empty.get other app's data of [registerWiFiDataForSharing]")
        }

        // An empty result is logged as EMPTY rather than as the last source that was tried.
        if(sharedSsidList.isEmpty()){
            shareSsidType = SharedSSIDTypeEnum.EMPTY
        }

        logger.setSharedSsidType(shareSsidType)
        OMUtility.writeLog("[Applications shared data] result of shared SSID data sharedList:${sharedSsidList.map { it.ssid }}")
        return sharedSsidList
    }

    class OnboardingException(message: String) : IOException(message)

    companion object {
        // Supported frequency band list
        val supportedFrequencies = listOf(
            OMFrequency.Freq24GHz
        )

        /**
         * Always returns the OnboardingManager2 instance, never a plain OnboardingManager.
         */
        fun getInstance(applicationContext: Context): OnboardingManager {
            return OnboardingManager2.getInstance(applicationContext)
        }
    }
}
