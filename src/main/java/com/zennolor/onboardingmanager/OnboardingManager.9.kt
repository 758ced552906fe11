package com.zennolor.onboardingmanager

import android.content.Context
import app.wifi.ContentResolverWiFiNetworkDataSource
import app.wifi.ContentResolverWiFiNetworkExtDataSource
import com.zennolor.onboardingmanager.datashare.db.DataShareDatabase
import filter.WiFiNetworkFilter
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt
import datashare.repository.WiFiNetworkExtRepository
import datashare.repository.WiFiNetworkRepository
import connector.IotModuleConnector
import com.zennolor.onboardingmanager.iotModule.ble.BleModule
import com.zennolor.onboardingmanager.iotModule.ble.IotModuleBleConnector
import device.DeviceProfile
import com.zennolor.onboardingmanager.model.OMConnectType
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySelectedWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyShareData
import app.calsavia.SoftAccessPointManager
import logging.LogRecorder
import java.io.IOException
import kotlinx.coroutines.sync.Mutex

/**
 * @class OnboardingManager
 * OnboardingManager face with the application.
 */
open class OnboardingManager() {
    /** @property whiteList
     *  When sharing Wi-Fi data, data with a Wi-Fi SSID included in this list is sent.
     */
    private lateinit var whiteList: List<WhiteList>

    /**
     * @property currentSsid
     * Wi-Fi SSID to which the mobile device was connected before the Onboarding process.
     */
    private var currentSsid: String? = null

    /**
     * @property mutex
     * Mutex
     */
    private lateinit var mutex: Mutex

    /**
     * The static accessor lets Java callers obtain the shared instance without going through
     * Companion.
     */
    companion object {
        /**
         * JvmStatic exposes getInstance as a plain static method to Java.
         */
        @JvmStatic
        fun getInstance(applicationContext: Context): OnboardingManager {
            // Instances always come from OnboardingManager2, so callers never construct this class
            // directly through this path.
            return OnboardingManager2.getInstance(applicationContext)
        }
    }

    /**
     *  @class OnboardingException
     *  OnboardingException
     */
    class OnboardingException(message: String) : IOException(message)

    /**
     * saveWiFiNetworkData method
     * saveWiFiNetworkData.
     *
     * @params network [WiFiNetwork]
     * @return true if the network was saved
     */
    internal suspend fun saveWiFiNetworkData(network: WiFiNetwork): Boolean {
        // DataSource
        val data = ContentResolverWiFiNetworkDataSource(context.applicationContext)

        // Repository
        val repository = WiFiNetworkRepository.getInstance(
            data,
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkDao(),
            WiFiNetworkFilter()
        )

        /**
         * Only networks that pass the share filter are written to the database; a rejected network
         * returns false without touching the DAO.
         */
        val isSuccess = if (repository.getShareFilter().isShareable(network)) {
            // WiFiNetworkDao
            val dao = repository.getDao()

            // insert data to the database. when network already exists then update it
            dao.upsert(network) != -1L
        } else {
            // Non-shareable networks count as not saved.
            false
        }

        /**
         * A return value of -1 from upsert is treated as a failed write.
         */
        return isSuccess
    }

    /**
     * shareLocalWiFiNetworkData method
     * @params networkList List<WiFiNetwork>
     */
    internal suspend fun shareLocalWiFiNetworkData(networkList: List<WiFiNetwork>) {
        // DataSource
        val data = ContentResolverWiFiNetworkDataSource(context.applicationContext)

        // Repository
        val repository = WiFiNetworkRepository.getInstance(
            data,
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkDao(),
            WiFiNetworkFilter()
        )

        // send to WhiteList
        val whiteList = whiteList
        // sending data is allowed data
        val allowedList =
            networkList.filter(repository.getSettings()::isAllowed)
        // Only networks that pass the repository settings check are sent, and only to the SSIDs
        // held in the whitelist; the log line below prints the full input list, not just the
        // allowed part.
        val result = repository.getSource().sendData(whiteList, allowedList)

        // logging
        OMUtility.writeLog("[Applications shared data] send data when connectWiFi was success data:$networkList to $result")
    }

    /**
     * saveWiFiNetworkExtData
     * @param networkExt WiFiNetworkExt
     * @return true:success false:error
     */
    internal suspend fun saveWiFiNetworkExtData(networkExt: WiFiNetworkExt): Boolean {
        // DataSource
        val data = ContentResolverWiFiNetworkExtDataSource(context.applicationContext)

        // Repository
        val repository = WiFiNetworkExtRepository.getInstance(
            data,
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkExtDao(),
            WiFiNetworkFilter()
        )

        // Same rule as for WiFiNetwork: a network extension rejected by the share filter is never
        // stored, and the method reports false.
        val isSuccess = if (repository.getShareFilter().isShareable(networkExt)) {
            // WiFiNetworkExtDao
            val dao = repository.getDao()

            // insert data to the database. when network already exists then update it
            dao.upsert(networkExt) != -1L
        } else {
            // Non-shareable extensions count as not saved.
            false
        }
        // True only when the filter accepted the extension and upsert did not return -1.
        return isSuccess
    }

    /**
     * @property bleModule
     * Communication module with the device
     */
    private lateinit var bleModule: BleModule

    /**
     * @property wifiConnector
     * Connect to / disconnect from Wi-Fi on the mobile device terminal
     */
    private lateinit var wifiConnector: SoftAccessPointManager

    /**
     * @property logger
     * Logger
     */
    private lateinit var logger: LogRecorder

    /**
     * @property context
     * Context
     */
    private lateinit var context: Context

    /**
     * @property iotModuleConnector
     * interface to communicate with the IotModule
     */
    private var iotModuleConnector: IotModuleConnector? = null

    /**
     * @property deviceInfo
     * device info
     */
    private var deviceInfo: DeviceProfile? = null

    /**
     * @property connectedSsid
     * Wi-Fi SSID connected at setupDevice
     */
    private var connectedSsid: String? = null

    /**
     * @property currentSsid2
     * Wi-Fi SSID
     */
    private var currentSsid2: String? = null

    /**
     * @property wifiDataList
     * Wi-Fi SSID list
     */
    private var wifiDataList: List<OMWiFiData>? = null

    /**
     * Moves the connected SSID data to the front of the list.
     */
    private fun sortSsidList(connectedSsidData: OMWiFiData?, currentList: List<OMWiFiData>): List<OMWiFiData> {
        // The input list is never modified; a sorted copy replaces the local reference.
        var ssidList = currentList

        // The list is logged before and after sorting so the reordering can be traced.
        OMUtility.writeLog("before sort ssidList:" + ssidList)

        // With no connected entry the list is returned unchanged, in its original order.
        connectedSsidData?.let {
            // ソート
            ssidList = ssidList.toMutableList().apply {
                // Removing before inserting keeps the connected entry from appearing twice; if it
                // was not in the list, remove does nothing and the entry is still added at index
                // 0.
                remove(it)
                add(0, it)
            }.toList()
        }

        // Logged after sorting to show the final order sent with the notification.
        OMUtility.writeLog("after sort ssidList:" + ssidList)

        // The result always has the same size as the input, plus one only when the connected entry
        // was not already present.
        return ssidList
    }

    /**
     * createSelectedWiFiNotifyData
     * @return OMNotifySelectedWiFiData
     */
    private fun createSelectedWiFiNotifyData(deviceId: String, networkModelName: String, deviceType: String): OMNotifySelectedWiFiData {
        // Wi-Fi SSID list
        val ssidList = wifiDataList ?: listOf()

        // 接続中のSSIDを一番上に
        val connectedSsidData = ssidList.find { it.ssid == connectedSsid }
        // connectedSsid may be null or absent from the list, in which case connectedSsidData is
        // null and no reordering happens.
        OMUtility.writeLog("Device connected ssid before call setupDevice SSID:$connectedSsid")

        // ソート
        val sortedSsidList = sortSsidList(connectedSsidData, ssidList)

        // The connection type is BLE only when the current connector is a BLE connector; a null
        // connector or any other kind reports WiFi. Missing device info gives an empty function
        // list.
        return OMNotifySelectedWiFiData(
            OMWiFiData(OMFrequency.UNKNOWN, deviceId, networkModelName, deviceType),
            sortedSsidList,
            currentSsid,
            if (iotModuleConnector is IotModuleBleConnector) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.functions ?: listOf()
        )
    }

    /**
     * createShareNotifyData
     * @return OMNotifyShareData
     */
    private fun createShareNotifyData(
        ssidList: List<OMWiFiData>,
        sharedList: List<OMWiFiData>
    ): OMNotifyShareData {
        // The selected Wi-Fi slot is filled with a default OMWiFiData, and the connection type and
        // function list follow the same rules as the selected Wi-Fi notification.
        return OMNotifyShareData(
            ssidList,
            OMWiFiData(),
            sharedList,
            currentSsid,
            if (iotModuleConnector is IotModuleBleConnector) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.functions ?: listOf()
        )
    }

}
