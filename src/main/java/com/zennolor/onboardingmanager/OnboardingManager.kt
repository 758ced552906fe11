/*
 * Onboards an IoT module from the phone. A QR code or a fixed SSID supplies the module's
 * access-point and BLE credentials; setup connects over BLE, or falls back to the module's Wi-Fi
 * access point, then asks the module for permit, profile, MAC address, scanned SSID list and
 * status. Most entry points launch a coroutine in one shared supervisor scope, often stored in
 * setupJob, and report results through callbackStatus or callbackError. Those two log the result
 * under the call's API index and post the callback on the main dispatcher. Setup fills fields such
 * as iotModuleConnector, deviceInfo, wifiDataList, macAddress and connectedSsid, which later calls
 * like changeSSID, connectWiFi, getSecurityType and regist read. Wi-Fi credentials are saved
 * locally, sent to whitelisted apps, and read back through a four-step fallback in
 * collectSharedSsidList.
 */
package com.zennolor.onboardingmanager

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.net.wifi.WifiManager
import android.util.Base64
import app.calsavia.IotModuleWiFiConnector
import app.calsavia.SoftAccessPointManager
import app.calsavia.WiFiModuleConnector
import app.common.logTag
import app.iot.IotModuleConnector
import app.iot.TimeoutHelper
import app.iot.awaitConnect
import app.iot.awaitDetail
import app.iot.awaitMacAddress
import app.iot.awaitProfile
import app.iot.awaitRequestValue
import app.iot.connectBle
import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile
import app.iot.model.ResultCode
import app.onboarding.GetStatusErrorCheckCoroutine
import app.onboarding.GetStatusRetryCoroutine
import app.wifi.ContentResolverWiFiNetworkDataSource
import app.wifi.ContentResolverWiFiNetworkExtDataSource
import com.zennolor.onboardingmanager.OMUtility.writeLog
import com.zennolor.onboardingmanager.OMUtility.writeLogE
import com.zennolor.onboardingmanager.applink.model.ProductInfo
import com.zennolor.onboardingmanager.datashare.db.CryptString
import com.zennolor.onboardingmanager.datashare.db.DataShareDatabase
import com.zennolor.onboardingmanager.datashare.model.WhiteList
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleBase
import com.zennolor.onboardingmanager.iotModule.ble.IotModuleBleConnector
import com.zennolor.onboardingmanager.log.model.data.SharedSSIDTypeEnum
import com.zennolor.onboardingmanager.log.model.data.UseSharedSSIDEnum
import com.zennolor.onboardingmanager.model.OMAppData
import com.zennolor.onboardingmanager.model.OMAppLinkData
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMConfiguration
import com.zennolor.onboardingmanager.model.OMConnectType
import com.zennolor.onboardingmanager.model.OMEncryption
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMQRCodeData
import com.zennolor.onboardingmanager.model.OMQRCodeType
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyProfileData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySSIDListData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySecurityTypeData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySelectedWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyShareData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyWiFiConnectingData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyWiFiData
import datasource.PrimaryShareDataSource
import datasource.SecondaryShareDataSource
import datasource.ShareDataSource
import datasource.WhiteListDataSource
import datashare.filter.WiFiNetworkFilter
import datashare.repository.ShareStore
import datashare.repository.WiFiNetworkExtRepository
import datashare.repository.WiFiNetworkRepository
import java.io.IOException
import java.net.ConnectException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlin.jvm.internal.Ref
import kotlin.jvm.internal.Ref.BooleanRef
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import logging.LogRecorder
import qrcode.BleModel
import qrcode.HttpModel
import qrcode.QrCodeModel
import qrcode.QrCodeResultParser
import qrcode.WifiModel
import repository.AppLinkPreferences
import repository.PrimaryShareRepository
import repository.ProductInfoRepository
import repository.SecondaryShareRepository

/**
 * （main側の使い方）
 * このクラスの staticなgetInstanceメソッド を叩くことで インスタンスを準備する
 * インスタンスはOnboardingManager2クラスから取得される
 */
open class OnboardingManager(
    internal val context: Context,
    internal val bleModule: BleModuleBase,
    internal val wifiConnector: SoftAccessPointManager,
    internal val logger: LogRecorder,
) {

    /**
     * Thrown by wifiReconnect when reconnection fails. connectWiFi maps it to
     * SsidPskSetupReconnectError and regist maps it to ServerConnectError. As an IOException
     * subtype it is matched before the generic branches of those when blocks.
     */
    class OnboardingException(message: String) : IOException(message)

    /**
     * Holds the shared entry point and the two lists that registerWiFiDataForSharing checks input
     * against.
     */
    companion object {
        @JvmStatic
        fun getInstance(applicationContext: Context): OnboardingManager {
            // Delegates to OnboardingManager2, so callers get whatever instance that class hands
            // out rather than a new one built here.
            return OnboardingManager2.getInstance(applicationContext)
        }

        // Only 2.4GHz is available
        val supportedFrequencies = listOf(OMFrequency.Freq24GHz)
        /**
         * Checked with plain string equality, so only the exact value "WPA" passes
         * registerWiFiDataForSharing.
         */
        val authTypes = listOf("WPA")
    }

    // SSID the phone was connected to before setup
    internal var connectedSsid: String? = null
    // SSID the module is connected to, from GetStatus
    internal var currentSsid: String? = null
    /**
     * Set by getProfileForSetupDevice even when the call fails, so it can be null or stale. A null
     * value makes the TKIP and validity checks below take their fallback branches.
     */
    internal var deviceInfo: DeviceProfile? = null
    /**
     * Last scan result written by internalGetSSIDList, already rounded when the module lacks
     * TKIP-disable support. It stays null if the module returned no list.
     */
    internal var wifiDataList: List<OMWiFiData>? = null
    /**
     * Shared entries last offered to the UI with ShareDataFoundAndNoMatch. connectWiFi compares
     * the user's choice against it only to log whether shared data was used.
     */
    internal var shareDataList: List<OMWiFiData> = emptyList()
    /**
     * Replaced only through setConfiguration; outside code can read it but not assign it.
     */
    var configuration: OMConfiguration? = null
        private set
    // setup job
    var setupJob: Job? = null

    /**
     * The SupervisorJob keeps one failed child from cancelling the scope or its siblings. cancel()
     * cancels only the children, so the scope stays usable for the next call.
     */
    internal val scope = CoroutineScope(Dispatchers.Default + SupervisorJob())
    /**
     * One permit, so the bodies of overlapping getSSIDList calls run one after another instead of
     * interleaving their scans.
     */
    private val mutex = Semaphore(1)
    // IoT Module経由での通信を管理
    internal var iotModuleConnector: IotModuleConnector = bleModule
    /**
     * Empty until getMacAddressForSetupDevice runs, and reset to empty when the module returns no
     * address. It is copied into every notify payload built here.
     */
    internal var macAddress: String = ""
    /**
     * Filled by updateWhiteList and used as the target list whenever data is read from or sent to
     * other apps.
     */
    private var whiteList: List<WhiteList> = emptyList()

    /**
     * Called only after a successful regist, to drop the BLE link once setup has completed.
     */
    private fun bleDisconnect() {
        // This does nothing when the current connector is not a IotModuleBleConnector.
        val bleConnector = iotModuleConnector as? IotModuleBleConnector
        bleConnector?.bleServiceProvider?.disconnect()
    }

    private fun connectingSsid(): String? {
        // Reads the phone's current Wi-Fi connection, not the module's.
        val wifiManager = context.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
        // Returns null when the system reports no connection info, which leaves connectedSsid
        // unset in the setup flows.
        var ssid = wifiManager.connectionInfo?.ssid ?: return null
        OMUtility.writeLog("connectingSsid:$ssid")
        // The system reports the SSID wrapped in double quotes
        if (ssid.startsWith("\"")) {
            // The leading and trailing quotes are stripped independently, so "\"HomeNet\"" becomes
            // HomeNet and an unquoted name is returned as is.
            ssid = ssid.removePrefix("\"")
        }
        if (ssid.endsWith("\"")) {
            ssid = ssid.removeSuffix("\"")
        }
        OMUtility.writeLog("connectingSsid:$ssid")
        return ssid
    }

    /**
     * Builds the SSID-list payload shared by getSSIDList and the 403 error of connectWiFi.
     */
    private fun createOMNotifySSIDListData(wifiList: List<OMWiFiData>?): OMNotifySSIDListData {
        // A null scan result becomes an empty list, so the payload always carries a list.
        val list = wifiList ?: emptyList()
        // Looks for the network the phone was on before setup, so it can be listed first.
        val connectedWiFi = list.firstOrNull { it.ssid == connectedSsid }
        OMUtility.writeLog("Device connected ssid before call setupDevice SSID:$connectedSsid")
        // For example, with scan [A, B, HomeNet] and connectedSsid HomeNet, the list becomes
        // [HomeNet, A, B].
        val ssidList = sortSsidList(connectedWiFi, list)
        // The connect type follows the connector in use at call time, so after a Wi-Fi fallback it
        // reports WiFi even though setup began over BLE.
        return OMNotifySSIDListData(
            ssidList,
            macAddress,
            if (iotModuleConnector is IotModuleBleConnector) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.prohibitedSecurityList ?: emptyList(),
        )
    }

    /**
     * The result is only logged. A failed MAC request does not stop setup; it just leaves
     * macAddress empty.
     */
    private suspend fun getMacAddressForSetupDevice() {
        OMUtility.writeLog("Get MAC Address")
        // Sent over whichever connector the setup flow selected, BLE or the module's access point.
        val (result, address) = iotModuleConnector.awaitMacAddress()
        OMUtility.writeLog("Get MAC Address Result:$result")
        macAddress = address ?: ""
    }

    /**
     * Returns true only for a successful call with status 200. Every false return has already sent
     * an error callback, so callers just stop.
     */
    private suspend fun getProfileForSetupDevice(callback: OMCallback, isFixedSsid: Boolean, apiIndex: Int): Boolean {
        OMUtility.writeLog("GetProfile")
        val (result, profile) = iotModuleConnector.awaitProfile()
        OMUtility.writeLog("GetProfile Result:$result")
        // Stored before the result is checked, so a failed call can still leave a profile or null
        // here.
        deviceInfo = profile
        if (profile != null) {
            // Records the module's version for the operation log whenever a profile came back,
            // even on failure.
            logger.setModuleVersion(profile.adpVer)
        }
        // A transport-level failure counts as UnexpectedError regardless of the connection path.
        if (!result.isSuccess()) {
            callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
            return false
        }
        // With a result code of success, the HTTP-like status code picks the outcome: 200
        // continues, 404 and any other code each map to their own error.
        return when (result.statusCode) {
            200 -> true
            404 -> {
                OMUtility.writeLog("GetProfile[StatusCode:404Error]")
                callbackError(callback, OMErrorNotify.GetProfile404Error, null, apiIndex)
                false
            }
            else -> {
                OMUtility.writeLog("GetProfile[StatusCode:Other404Error]")
                // The error variant names the path the user took: BLE first, then fixed SSID,
                // otherwise the QR-based Wi-Fi fallback.
                if (iotModuleConnector is IotModuleBleConnector) {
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

    /**
     * Polls the module's status through GetStatusRetryCoroutine under TimeoutHelper with a limit
     * of 30 and GetStatusErrorCheckCoroutine as predicate. Only failures are handled here.
     */
    private suspend fun getStatusForSetupDevice(callback: OMCallback, apiIndex: Int) {
        // runCatching also catches cancellation, so a cancelled setup ends here quietly instead of
        // propagating.
        runCatching {
            // A fresh IntRef is passed in, so each setup run starts the retry coroutine with its
            // own counter.
            TimeoutHelper.runWithTimeout(30L, ::GetStatusErrorCheckCoroutine,
                GetStatusRetryCoroutine(this@OnboardingManager, Ref.IntRef(), callback, apiIndex)::run)
        }.onFailure { e ->
            OMUtility.writeLog("onFailure:$e")
            // kotlinx cancellation is a java.util.concurrent.CancellationException on the JVM, so
            // this first branch catches a cancelled job. It only logs "Cancelled" and sends no
            // callback. Every other exception type ends in UnexpectedError.
            when (e) {
                is CancellationException -> {
                    logger.setApiResult("Cancelled", apiIndex)
                    OMUtility.writeLog("Cancelled")
                }
                is IOException -> callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                is IllegalStateException -> callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                else -> callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
            }
        }
    }

    /**
     * Decides whether shared Wi-Fi credentials can be offered to the user or whether manual entry
     * is needed. Every path sends exactly one of ShareDataFoundAndNoMatch or
     * SSIDAndPasswordRequired.
     */
    internal suspend fun internalChangeSSID(callback: OMCallback, apiIndex: Int) {
        OMUtility.writeLog("call internalChangeSSID")
        // Goes through the open getSsidShareList hook, so a subclass can supply the shared list.
        val shareList = getSsidShareList()
        OMUtility.writeLog("shared SSID info(Before conversion):${shareList.map { "ssid:${it.ssid} frequency:${it.frequency} encryption:${it.encryption}" }}")
        // The stored key's value becomes the password, and the frequency text is converted with
        // OMFrequency.fromString.
        val sharedWiFiList = shareList.map {
            OMWiFiData(OMFrequency.fromString(it.frequency), it.ssid, it.key.value, it.encryption)
        }
        // Uses the scan saved during setup; if no scan happened, the device list is empty.
        val ssidList = wifiDataList ?: emptyList()
        val connectedData = ssidList.firstOrNull { it.ssid == connectedSsid }
        OMUtility.writeLog("Device connected ssid before call setupDevice SSID:$connectedSsid")
        // The sorted device list goes into every payload this method builds, with the phone's
        // previous network first.
        val deviceSsidList = sortSsidList(connectedData, ssidList)
        OMUtility.writeLog("shared SSID info:${describeWiFiList(sharedWiFiList)}, match the device's SSID:${connectedData?.let { describeWiFiList(listOf(it)) }}")
        // Shared data is skipped when it names the network the module is already on, since
        // offering it would change nothing.
        var isSameAsModuleSsid = false
        if (currentSsid != null) {
            // For example, with currentSsid Office and shared entries [Home, Office], this is
            // true, the block below is skipped and manual entry is requested.
            isSameAsModuleSsid = sharedWiFiList.firstOrNull { it.ssid == currentSsid } != null
            OMUtility.writeLog("Not use shared SSID info because it's same as module connected ssid. data:$isSameAsModuleSsid")
        }
        // An empty shared list also falls through to the manual-entry request at the end.
        if (sharedWiFiList.isNotEmpty() && !isSameAsModuleSsid) {
            // TKIP無効化に対応していないモジュールでは暗号化方式を丸めて使う
            if (deviceInfo?.supportDisableTkip() != true) {
                // Entries whose encryption cannot be rounded are dropped; the password and SSID
                // are kept unchanged.
                val roundedList = sharedWiFiList.mapNotNull { data ->
                    OMEncryption.roundingEncryption(data.encryption)?.let {
                        OMWiFiData(data.frequency, data.ssid, data.password, it)
                    }
                }
                // If rounding removed every entry, no usable shared data remains, so the user must
                // enter credentials.
                if (roundedList.isEmpty()) {
                    val notifyData = OMNotifySSIDListData(
                        deviceSsidList,
                        macAddress,
                        if (isBleControl) OMConnectType.BLE else OMConnectType.WiFi,
                        deviceInfo?.prohibitedSecurityList ?: emptyList()
                    )
                    OMUtility.writeLog("Encryption check: not use shared SSID info because failed to rounding encryption")
                    callbackStatus(callback, OMStatusNotify.SSIDAndPasswordRequired, notifyData, apiIndex)
                    return
                }
                // The shared entries are passed first and the sorted device list second, matching
                // the parameter order of createShareNotifyData.
                val shareData = createShareNotifyData(roundedList, deviceSsidList)
                OMUtility.writeLog("Encryption check: use rounding shared SSID info because the module is not supported TKIP")
                // Remembered so connectWiFi can log whether the user picked one of these entries.
                shareDataList = shareData.shareDataList
                callbackStatus(callback, OMStatusNotify.ShareDataFoundAndNoMatch, shareData, apiIndex)
                return
            }
            // Only the first shared entry is checked against the scan and, if needed, against the
            // module.
            val firstShared = sharedWiFiList.first()
            // A match needs both the same SSID and the same encryption text. A null scan list
            // never matches.
            val foundInSsidList = wifiDataList?.firstOrNull {
                it.ssid == firstShared.ssid && it.encryption == firstShared.encryption
            }
            OMUtility.writeLog(
                "Encryption check: compare getSSIDList ssid:${firstShared.ssid} encryption:${firstShared.encryption} isFoundSharedWiFiList:$foundInSsidList"
            )
            // A match means the shared encryption agrees with what the module saw, so the shared
            // data is offered unchanged.
            if (foundInSsidList != null) {
                val shareData = createShareNotifyData(sharedWiFiList, deviceSsidList)
                OMUtility.writeLog("Encryption check: use detailed shared SSID info because it matches encryption in getSSIDList")
                shareDataList = shareData.shareDataList
                callbackStatus(callback, OMStatusNotify.ShareDataFoundAndNoMatch, shareData, apiIndex)
                return
            }
            // SSIDリストで一致しない場合はモジュールに暗号化方式を問い合わせる
            val (callResult, securityType) = iotModuleConnector.awaitRequestValue(firstShared.ssid)
            OMUtility.writeLog("getSecurityType callResult:$callResult securityType:$securityType")
            // Any transport failure, non-200 status or empty security type leads to manual entry.
            if (callResult.isSuccess()) {
                if (callResult.statusCode == 200 && !securityType.isNullOrEmpty()) {
                    // The module's answer is rejected only when the profile says TKIP is disabled
                    // and the answer contains "(TKIP)". Otherwise it replaces the shared
                    // encryption.
                    if (deviceInfo?.isDisableTkip() != true || !securityType.contains("(TKIP)")) {
                        // Every shared entry with the first entry's SSID gets the module's
                        // security type; other entries keep theirs.
                        val updatedList = sharedWiFiList.map { data ->
                            if (data.ssid == firstShared.ssid) {
                                OMWiFiData(data.frequency, data.ssid, data.password, securityType)
                            } else {
                                data
                            }
                        }
                        val shareData = createShareNotifyData(updatedList, deviceSsidList)
                        OMUtility.writeLog("Encryption check: use detailed shared SSID info because success to call getSecurityType")
                        shareDataList = shareData.shareDataList
                        callbackStatus(callback, OMStatusNotify.ShareDataFoundAndNoMatch, shareData, apiIndex)
                        return
                    }
                    OMUtility.writeLog("Encryption check: not use shared SSID info because module is disabled TKIP and specified encryption is $securityType")
                } else {
                    OMUtility.writeLog("Encryption check: not use shared SSID because failed to call getSecurityType")
                }
            } else {
                OMUtility.writeLog("Encryption check: not use shared SSID because failed to call getSecurityType")
            }
        }
        // 共有SSIDが使えない場合はSSIDとパスワードの入力を要求する
        val notifyData = OMNotifySSIDListData(
            deviceSsidList,
            macAddress,
            if (isBleControl) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.prohibitedSecurityList ?: emptyList()
        )
        // Reached when there is no shared data, when it matches the module's current network, or
        // when no encryption could be confirmed.
        callbackStatus(callback, OMStatusNotify.SSIDAndPasswordRequired, notifyData, apiIndex)
    }

    /**
     * Fetches the module's scan, stores it in wifiDataList and returns it with the raw
     * ConnectResult.
     */
    private suspend fun internalGetSSIDList(): Pair<ConnectResult, List<OMWiFiData>?> {
        OMUtility.writeLog("internalGetSSIDList start")
        // Turns the connector's callback into a suspension. The suspension can be cancelled,
        // unlike the suspendCoroutine calls used elsewhere here.
        val result = suspendCancellableCoroutine<Pair<ConnectResult, List<OMWiFiData>?>> { continuation ->
            iotModuleConnector.getSsidList { result, list -> continuation.resume(result to list) }
        }
        // Lists are rounded unless the profile explicitly reports TKIP-disable support, so a null
        // deviceInfo also causes rounding.
        val ssidList = if (deviceInfo?.supportDisableTkip() == true) {
            result.second
        } else {
            OMUtility.writeLog("internalGetSSIDList not supportDisableTkip")
            OMUtility.writeLog("internalGetSSIDList before:${result.second}")
            // Entries whose encryption cannot be rounded are dropped; a null list from the module
            // stays null, while the ConnectResult is returned unchanged.
            result.second?.mapNotNull { data ->
                OMEncryption.roundingEncryption(data.encryption)?.let {
                    OMWiFiData(data.frequency, data.ssid, data.password, it, data.rssi)
                }
            }
        }
        // Overwritten on every call, including with null, so a failed rescan clears the previous
        // list.
        wifiDataList = ssidList
        OMUtility.writeLog("internalGetSSIDList result:$ssidList")
        return result.first to ssidList
    }

    /**
     * Serves getSharedWiFiData. It reports the shared list as is, with none of the encryption
     * checks done in internalChangeSSID.
     */
    private suspend fun internalGetSharedWiFiData(callback: OMCallback) {
        OMUtility.writeLog("call internalGetSharedWiFiData")
        // The whitelist is refreshed first, because the other-app fallbacks in
        // collectSharedSsidList read from whitelisted apps.
        updateWhiteList()
        val shareList = getSsidShareList()
        val wifiList = shareList.map {
            OMWiFiData(OMFrequency.fromString(it.frequency), it.ssid, it.key.value, it.encryption)
        }
        // No API index was logged for this call, so the default of -1 is used.
        callbackStatus(callback, OMStatusNotify.GetSharedWiFiDataResult, OMNotifyWiFiData(wifiList))
    }

    /**
     * True while the current connector is the BLE one. Setup sets it back to BLE before every BLE
     * attempt.
     */
    internal val isBleControl: Boolean get() = iotModuleConnector is IotModuleBleConnector

    /**
     * Log text for Wi-Fi lists; passwords are left out. For example: [ssid:A frequency:...
     * encryption:WPA].
     */
    private fun describeWiFiList(list: List<OMWiFiData>): String =
        list.joinToString(prefix = "[", postfix = "]") {
            "ssid:${it.ssid} frequency:${it.frequency} encryption:${it.encryption}"
        }

    private suspend fun permitRequestForSetupDevice() {
        // The permit step exists only for Wi-Fi module connectors; any other connector skips it.
        val connector = iotModuleConnector as? WiFiModuleConnector ?: return
        OMUtility.writeLog("permitRequest")
        // Waits for the module's reply. The result is only logged, so a failed permit does not
        // stop setup.
        val result = suspendCoroutine<ConnectResult> { continuation ->
            connector.permitRequest { continuation.resume(it) }
        }
        OMUtility.writeLog("permitRequest result:$result")
    }

    /**
     * Saves credentials into the local Wi-Fi table and then re-sends the whole table to
     * whitelisted apps. Failures only log and return.
     */
    internal suspend fun saveSsidShareData(ssid: String, password: String, security: String) {
        if (ssid.isEmpty()) {
            OMUtility.writeLog("Failed to save. SSID is empty.")
            return
        }
        // The frequency is always stored as "2.4", whatever band the network uses.
        val network = WiFiNetwork(ssid, CryptString(password), "2.4", security)
        // A save rejected by the sharing filter or by the database stops here, so nothing is
        // shared.
        if (!saveWiFiNetworkData(network)) {
            OMUtility.writeLog("Failed to save. failed to insert data.")
            return
        }

        val mWiFiNetworkRepository = WiFiNetworkRepository.getInstance(
            ContentResolverWiFiNetworkDataSource(context.applicationContext),
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkDao(),
            WiFiNetworkFilter()
        )
        // Shares every stored row, not just the new one; shareLocalWiFiNetworkData filters them
        // again before sending.
        shareLocalWiFiNetworkData(mWiFiNetworkRepository.internalSelectAll())
    }

    /**
     * Same as saveSsidShareData but for the extended table, keeping the caller's frequency. It
     * returns whether the insert succeeded.
     */
    private suspend fun saveSsidShareDataFromApp(
        ssid: String,
        password: String,
        security: String,
        frequency: OMFrequency
    ): Boolean {
        // An empty SSID is refused before anything reaches the database.
        if (ssid.isEmpty()) {
            OMUtility.writeLog("Failed to save. SSID is empty.")
            return false
        }
        // The password is wrapped in CryptString before it is stored.
        val networkExt = WiFiNetworkExt(ssid, CryptString(password), frequency.value, security)
        // False means the sharing filter or the database rejected the entry, and nothing is sent
        // to other apps.
        val inserted = saveWiFiNetworkExtData(networkExt)
        if (!inserted) {
            OMUtility.writeLog("Failed to save. failed to insert ext data.")
            return inserted
        }

        val mWiFiNetworkRepository = WiFiNetworkExtRepository.getInstance(
            ContentResolverWiFiNetworkExtDataSource(context.applicationContext),
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkExtDao(),
            WiFiNetworkFilter()
        )
        // Re-sends all stored extended entries. A failure while sending is thrown to the caller
        // instead of being returned as false.
        shareLocalWiFiNetworkExtData(mWiFiNetworkRepository.internalSelectAll())
        return inserted
    }

    /**
     * Connects the phone to the module's access point named in wifiConnector.selectedSsid. It
     * returns true when the link is up and false after logging a failure.
     */
    private suspend fun wifiConnectForSetupDevice(
        callback: OMCallback,
        retry: Boolean,
        isFixedSsid: Boolean,
        apiIndex: Int
    ): Boolean {
        // The UI is told which access point is being joined before the attempt starts.
        val data = OMNotifyWiFiConnectingData(wifiConnector.selectedSsid)
        callbackStatus(callback, OMStatusNotify.DeviceConnectingWiFiSSID, data, apiIndex)
        // From here on, module requests go over Wi-Fi, even if the connection attempt fails.
        iotModuleConnector = wifiConnector
        val result = iotModuleConnector.awaitConnect(retry) {}
        OMUtility.writeLog("WiFi ConnectResult:$result")
        // On success with retry set, an extra DeviceConnecting status tells the UI the connection
        // is being re-established.
        if (result.isSuccess()) {
            OMUtility.writeLog("completed SoftAP connection")
            if (retry) {
                callbackStatus(callback, OMStatusNotify.DeviceConnecting, null, apiIndex)
            }
            // Waits 4 seconds after joining before any request is sent to the module.
            delay(4000L)
            return true
        }

        // Errors are only reported to the caller when no retry follows
        if (!retry) {
            if (isFixedSsid) {
                callbackError(callback, OMErrorNotify.DeviceNotConnectedByFixedSSID, null, apiIndex)
            } else {
                callbackError(callback, OMErrorNotify.DeviceNotConnectedByWiFiQR, null, apiIndex)
            }
        }
        // Logged on every failure, whether or not an error callback was sent.
        logger.setApiResult("DeviceNotConnected", apiIndex)
        return false
    }

    /**
     * Rejoins the module's access point mid-flow and throws OnboardingException on failure so
     * callers can map it to their own error.
     */
    @Throws(OnboardingException::class)
    internal suspend fun wifiReconnect() {
        OMUtility.writeLog("call wifiReconnect")
        // The selected SSID is checked against the active network, or against the network bound to
        // the process when there is no active one.
        val networkMonitor = wifiConnector.wifiAccess
        val activeNetwork = networkMonitor.connectivityManager.activeNetwork
        // If the phone is still on the module's network, it waits 1 second before reconnecting.
        if (networkMonitor.isConnectedToSsid(wifiConnector.selectedSsid, activeNetwork ?: networkMonitor.connectivityManager.boundNetworkForProcess)) {
            OMUtility.writeLog("[Already connected] so wait a seconds")
            delay(1000L)
        }

        // Uses whatever connector is current, not necessarily wifiConnector.
        val result = iotModuleConnector.awaitConnect(false) {}
        if (!result.isSuccess()) {
            OMUtility.writeLog("[Failed to reconnect]")
            throw OnboardingException("Reconnection failed")
        }
        OMUtility.writeLog("[Successful reconnect]")
        // Waits 3 seconds after a successful reconnect before returning to the caller.
        delay(3000L)
    }

    /**
     * Blocks the calling thread while the store is read. It is called before any step that reads
     * or sends shared data.
     */
    private fun updateWhiteList() {
        OMUtility.writeLog("call updateWhiteList")
        val mWiFiNetworkRepository = ShareStore.getInstance(
            WhiteListDataSource()
        )

        // white list update
        mWiFiNetworkRepository.getWhiteLists().let {
            // An empty result keeps the previous whitelist instead of clearing it.
            if (it.isNotEmpty()) {
                whiteList = it
            }
        }
        OMUtility.writeLog("[Applications shared data] update whiteList whiteList:$whiteList ")
    }


    /**
     * Sends the given extended entries to whitelisted apps; the number reported by the source is
     * only logged.
     */
    private suspend fun shareLocalWiFiNetworkExtData(wifiNetworkExtList: List<WiFiNetworkExt>) {

        // Builds the repository again; the getInstance name suggests a shared instance, but this
        // code does not show it.
        val mWiFiNetworkRepository = WiFiNetworkExtRepository.getInstance(
            ContentResolverWiFiNetworkExtDataSource(context.applicationContext),
            DataShareDatabase.getInstance(context.applicationContext).wifiNetworkExtDao(),
            WiFiNetworkFilter()
        )

        // Send data
        val count =
            mWiFiNetworkRepository.source.sendData(whiteList, wifiNetworkExtList)

        // The sent entries are logged with the count returned by sendData.
        OMUtility.writeLog(
            "[Applications shared data] " +
                    "send data by registerWiFiDataForSharing " +
                    "data:${wifiNetworkExtList} to ${count}"
        )
    }

    /**
     * Records the error against the API index, then delivers it on the main thread. Because the
     * delivery is launched in scope, cancel() also drops error callbacks that have not run yet.
     */
    internal open fun callbackError(callback: OMCallback, error: OMErrorNotify, data: OMNotifyData?, apiIndex: Int) {
        writeLog("[callback]error:$error data:$data")
        // The result is recorded before the asynchronous delivery, so the log is updated even if
        // the callback never runs.
        logger.setApiResult(error.toString(), apiIndex)
        //TODO add detail code to error save
        logger.setError(error.toString(), "detail code")
        // Each call launches its own main-thread coroutine. Callbacks queued from one coroutine
        // keep their order, but nothing here orders them across coroutines.
        scope.launch(Dispatchers.Main) {
            CallbackErrorRunner(callback, error, data).invoke(this)
        }
    }

    /**
     * A default index of -1 is used for calls with no logged API entry, such as getSharedWiFiData
     * and setAppData.
     */
    internal open fun callbackStatus(callback: OMCallback, status: OMStatusNotify, data: OMNotifyData?, apiIndex: Int = -1) {
        writeLog("[callback]status:$status data:$data")
        // The status name becomes the API result, so the last callback sent for an index is the
        // one written last.
        logger.setApiResult(status.toString(), apiIndex)
        scope.launch(Dispatchers.Main) {
            CallbackStatusRunner(callback, status, data).invoke(this)
        }
    }

    /**
     * Stops all work in scope and cleans up both connectors. This call returns before any of it
     * has happened.
     */
    open fun cancel() {
        writeLog("call cancel")
        // Runs in GlobalScope so the cancelling coroutine is not itself a child of scope and
        // survives cancelChildren.
        GlobalScope.launch(Dispatchers.IO) {
            writeLog("Cancel all")
            // Cancels setupJob and every other child, including callbacks that are queued but not
            // yet delivered.
            scope.coroutineContext.cancelChildren()

            // Wait for a short time to ensure cancel() takes effect
            delay(40)

            // Now log the status
            val currentJob = setupJob
            // Logs the state after a 40 ms pause. A job still finishing its own cleanup is
            // reported as running.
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

    /**
     * Not stored in setupJob, so a new setupDevice does not cancel it, but cancel() does.
     */
    open fun changeSSID(callback: OMCallback) {
        writeLog("call changeSSID")
        // The API entry is created at once on the calling thread, before the coroutine starts.
        val apiIndex = logger.addApiLog("changeSSID")
        scope.launch {
            internalChangeSSID(callback, apiIndex)
        }
    }

    /**
     * Sends the chosen network's credentials to the module, then waits for the module to join it.
     * The launched job replaces setupJob.
     */
    open fun connectWiFi(ssid: String, password: String, encryption: String, callback: OMCallback) {
        writeLog("call connectWiFi ssid:$ssid password:**** encryption:$encryption")
        setupJob = scope.launch {
            // The API log entry is created inside the coroutine, so it is skipped if the job is
            // cancelled before it starts.
            val apiIndex = logger.addApiLog("connectWiFi")

            // RSSI comes from the last scan; an SSID missing from it logs null.
            val rssiData = wifiDataList?.find { it.ssid == ssid }
            logger.setRssi(rssiData?.rssi)

            // Check if this SSID matches one of the shared SSIDs
            val isUsedSharedSSID = shareDataList.any {
                // Counts as shared only if SSID, password and encryption all match an offered
                // entry exactly.
                ssid == it.ssid && password == it.password && encryption == it.encryption
            }
            logger.setUseSharedSsid(if (isUsedSharedSSID) UseSharedSSIDEnum.USED else UseSharedSSIDEnum.UNUSED)

            // Encryption is rounded unless the profile is present and valid. For example, a null
            // deviceInfo rounds the value, and an encryption that cannot be rounded ends with
            // UnexpectedError.
            val rounding = if (deviceInfo?.isValid() != true) {
                val roundingEncryption = OMEncryption.roundingEncryption(encryption)
                writeLog("connectWiFi rounding encryption from:$encryption to:$roundingEncryption")
                if (roundingEncryption == null) {
                    writeLog("connectWiFi error. unsupported encryption")
                    callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    return@launch
                }
                roundingEncryption
            } else {
                encryption
            }

            // suspendCoroutine cannot be cancelled, so cancel() does not end this wait; the job
            // stops only after the module answers.
            val result = suspendCoroutine<ConnectResult> { continuation ->
                iotModuleConnector.ssidPskSetup(ssid, password, rounding, { continuation.resume(it) })
            }
            writeLog("ssidPskSetup result: $result")
            // Only a timeout gets its own error; every other failing result code is reported as
            // UnexpectedError.
            if (!result.isSuccess()) {
                when (result.resultCode) {
                    ResultCode.TIMEOUT -> {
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
            // Status 200 continues, 403 returns the SSID list so the UI can offer another choice,
            // and any other status ends the call with SsidPskSetupError.
            when (result.statusCode) {
                200 -> {
                    // Success has come to this point
                }
                403 -> {
                    writeLog("[Status code is 403 error]")
                    callbackError(callback, OMErrorNotify.SsidPskSetup403Error, createOMNotifySSIDListData(wifiDataList), apiIndex)
                    return@launch
                }
                else -> {
                    writeLog("[Status code is Other 200]")
                    callbackError(callback, OMErrorNotify.SsidPskSetupError, null, apiIndex)
                    return@launch
                }
            }

            // WiFiConnectRetry runs under a limit of 90 with ConnectErrorPredicate deciding which
            // failures are retried. The exception type it throws picks the error reported below.
            try {
                TimeoutHelper.runWithTimeout(
                    timeout = 90L,
                    predicate = ConnectErrorPredicate(),
                    function = WiFiConnectRetry(this@OnboardingManager, ssid, password, rounding, callback, apiIndex)
                )
            } catch (throwable: Throwable) {
                writeLog("onFailure:$throwable")
                // Cancellation only logs. A ConnectException returns the selected network so the
                // user can retry it; the other types each map to one error code.
                when (throwable) {
                    is CancellationException -> {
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

    /**
     * Only logs; it releases nothing and does not cancel running jobs.
     */
    open fun finish() {
        writeLog("call finish")
    }

    /**
     * Returns device data from an app link, or on the first launch from data shared by other apps;
     * otherwise it returns null.
     */
    fun getAppLinkData(queryParam: Uri?): OMAppLinkData? {
        OMUtility.writeLog("call getAppLinkData queryParam:$queryParam")
        // Stored in private shared preferences, so the first-launch flag survives restarts.
        val appLinkPreferences = AppLinkPreferences.getInstance(
            context.getSharedPreferences("om_preferences_app_link", Context.MODE_PRIVATE),
        )
        val productInfoRepository = ProductInfoRepository.getInstance(
            ShareDataSource(
                context,
                PrimaryShareRepository.getInstance(PrimaryShareDataSource()),
                SecondaryShareRepository.getInstance(SecondaryShareDataSource),
            ),
        )
        // A link URI always yields data: a missing query parameter becomes an empty string, and no
        // link parameter is checked for validity.
        val result = if (queryParam != null) {
            OMUtility.writeLog("getAppLinkData: boot on AppLink")
            val deviceId = queryParam.getQueryParameter("device_id") ?: ""
            val modelNumber = queryParam.getQueryParameter("model_number") ?: ""
            val serialNumber = queryParam.getQueryParameter("serial_number") ?: ""
            val qrData = queryParam.getQueryParameter("qr_data") ?: ""
            OMAppLinkData(modelNumber, serialNumber, qrData, deviceId)
        } else if (appLinkPreferences.prefs.getBoolean("first_launch_flag", true)) {
            OMUtility.writeLog("getAppLinkData: get data for normal boot(first boot)")
            // The flag is cleared before the shared data is read, so an empty, expired or failed
            // read still uses up the one first-launch attempt.
            val editor = appLinkPreferences.prefs.edit()
            editor.putBoolean("first_launch_flag", false)
            editor.apply()
            // Any exception from the shared source is logged as a warning and treated as no data.
            val productInfoList: List<ProductInfo> = try {
                productInfoRepository.shareDataSource.getProductInfoList()
            } catch (e: Exception) {
                OMUtility.writeLogW(logTag(productInfoRepository), "getProductInfo : error = ${e.message}")
                emptyList()
            }
            OMUtility.writeLog("getAppLinkData: Shared data:$productInfoList")
            if (productInfoList.isEmpty()) {
                OMUtility.writeLog("getAppLinkData: Shared data doesn't exist")
                null
            } else if (productInfoList[0].expiresAt >= System.currentTimeMillis()) {
                val deviceId = productInfoList.getOrNull(0)?.deviceId ?: ""
                val modelNumber = productInfoList.getOrNull(0)?.modelNumber ?: ""
                val serialNumber = productInfoList.getOrNull(0)?.serialNumber ?: ""
                val qrData = productInfoList.getOrNull(0)?.qrData ?: ""
                OMAppLinkData(modelNumber, serialNumber, qrData, deviceId)
            } else {
                OMUtility.writeLog("getAppLinkData: Shared data is expired")
                null
            }
        } else {
            OMUtility.writeLog("getAppLinkData: no data after the second time boot")
            null
        }
        OMUtility.writeLog("getAppLinkData: result:$result")
        return result
    }

    /**
     * デバイスがスキャンしたSSID一覧を取得する
     *
     * @param callback コールバック
     */
    fun getSSIDList(callback: OMCallback) {
        // Scans through the current connector and always reports GetSSIDListResult, even when the
        // scan failed.
        OMUtility.writeLog("call getSSIDList")
        val apiIndex = logger.addApiLog("getSSIDList")
        scope.launch {
            // The permit makes a second getSSIDList wait until the first has sent its result.
            mutex.withPermit {
                // The ConnectResult is discarded. A failed scan shows up only as an empty list in
                // the payload, and it also clears wifiDataList.
                val ssidList = internalGetSSIDList().second
                val data = createOMNotifySSIDListData(ssidList)
                callbackStatus(
                    callback = callback,
                    status = OMStatusNotify.GetSSIDListResult,
                    data = data,
                    apiIndex = apiIndex
                )
                OMUtility.writeLog("getSSIDList end")
            }
        }
    }

    /**
     * 指定したSSIDの暗号化情報を取得する
     *
     * @param ssid 暗号化情報を取得するSSID
     * @param callback コールバック
     */
    open fun getSecurityType(ssid: String, callback: OMCallback) {
        // Asks the module for one SSID's encryption and reports the answer, unsupported, or an
        // error.
        OMUtility.writeLog("call getSecurityType ssid:$ssid")
        val apiIndex = logger.addApiLog("getSecurityType")
        // Stored as setupJob, so a following setupDevice or cancel() ends it.
        setupJob = scope.launch {
            // Copied into a local value so the null check smart-casts; the mutable property itself
            // could not be smart-cast.
            val deviceInfo = deviceInfo
            // Without a profile, or with one that does not support the query, the call succeeds
            // with supported=false rather than an error.
            if (deviceInfo == null || !deviceInfo.isSecurityTypeSupported()) {
                OMUtility.writeLog("getSecurityType return unsupported.")
                val data = OMNotifySecurityTypeData(false)
                callbackStatus(
                    callback = callback,
                    status = OMStatusNotify.GetSecurityTypeResult,
                    data = data,
                    apiIndex = apiIndex
                )
                return@launch
            }

            val connector = iotModuleConnector
            val result = connector.awaitRequestValue(ssid)
            OMUtility.writeLog("getSecurityType callResult:${result.first} securityType:${result.second}")

            when {
                // A 404 is checked first, so it wins over the generic failure branch below.
                result.first.statusCode != null && result.first.statusCode == 404 -> {
                    OMUtility.writeLogE(
                        "OnboardingManager",
                        "getSecurityType failed. notify GetSecurityType404Error"
                    )
                    // The payload's selected network is built from the SSID, an empty password and
                    // "WPA" as encryption, in OMWiFiData's ssid, password and encryption slots.
                    callbackError(
                        callback = callback,
                        error = OMErrorNotify.GetSecurityType404Error,
                        data = createSelectedWiFiNotifyData(ssid, "", "WPA"),
                        apiIndex = apiIndex
                    )
                    return@launch
                }
                // Any other failing result or non-200 status is UnexpectedError with no payload.
                !result.first.isSuccess() || result.first.statusCode != 200 -> {
                    OMUtility.writeLogE(
                        "OnboardingManager",
                        "getSecurityType failed. notify UnexpectedError"
                    )
                    callbackError(
                        callback = callback,
                        error = OMErrorNotify.UnexpectedError,
                        data = null,
                        apiIndex = apiIndex
                    )
                    return@launch
                }
            }

            OMUtility.writeLog("getSecurityType success. encryption:${result.second}")
            // A null security type in a success becomes an empty string.
            val data = OMNotifySecurityTypeData(true, result.second.orEmpty())
            callbackStatus(
                callback = callback,
                status = OMStatusNotify.GetSecurityTypeResult,
                data = data,
                apiIndex = apiIndex
            )
        }
    }

    /**
     * 共有されたWi-Fiデータを取得する
     *
     * @param callback コールバック
     */
    open fun getSharedWiFiData(callback: OMCallback) {
        OMUtility.writeLog("call getSharedWiFiData")
        // Launched without storing the job, so only cancel() can stop it.
        scope.launch {
            internalGetSharedWiFiData(callback)
        }
    }

    /**
     * SSID共有リストを取得する
     */
    internal open suspend fun getSsidShareList(): List<WiFiNetwork> {
        // Open so a subclass can substitute the shared list used by internalChangeSSID and
        // internalGetSharedWiFiData.
        return collectSharedSsidList()
    }

    /**
     * QR コードの解析
     *
     * @param resultData パースするQRコードのデータ
     * @return 解析結果
     */
    fun parseQRCode(resultData: String) : OMQRCodeData {
        // Parses synchronously on the caller's thread and returns the parser's result unchanged.
        OMUtility.writeLog("call parseQRCode")

        val result = QrCodeResultParser.parse(resultData)
        OMUtility.writeLog("QRCodeData:$result")
        return result
    }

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
        // Polls the module's server status first, then starts registration mode, registers, and on
        // success reports the profile identifiers.
        writeLog("call regist")

        // The API entry is created on the calling thread before the job starts.
        val apiIndex = logger.addApiLog("regist")

        // Replaces setupJob, so cancel() and a later setupDevice can stop registration.
        this.setupJob = scope.launch {


            // Both flags are passed by reference to RegistStatusPoller; isDisconnectCompleted
            // starts as true.
            val isCancelled = BooleanRef()
            val isDisconnectCompleted = BooleanRef().apply { element = true }

            val servResult = runCatching {

                // Retries the poller for up to 30 seconds, with RegistErrorPredicate deciding
                // which failures are retried. An exception that escapes ends registration before
                // any request is sent to the module.
                TimeoutHelper.withTimeoutRetry(
                    retryTimeSec = 30L,
                    isEnableCallback = RegistErrorPredicate(),
                    block = RegistStatusPoller(this@OnboardingManager, isCancelled, isDisconnectCompleted, callback, apiIndex),
                )

            }

            servResult.onFailure { error ->
                writeLog("onFailure:$error")
                // Cancellation only logs. Argument errors and OnboardingException both become
                // ServerConnectError, state errors mean the retry limit was reached, and a
                // ConnectException means the connection check failed.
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


            // Registration mode must be started and must return 200 before regist is called.
            val resultRegMode = suspendCoroutine<ConnectResult> { continuation ->
                iotModuleConnector.startRegMode { continuation.resume(it) }
            }
            writeLog("startRegMode Result:$resultRegMode")
            if (!resultRegMode.isSuccess()) {
                callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                return@launch
            }

            // A successful call with any status other than 200 is a StartRegModeError.
            when(resultRegMode.statusCode) {
                200 -> {} // Success
                else -> {
                    callbackError(callback, OMErrorNotify.StartRegModeError, null, apiIndex)
                    return@launch
                }
            }


            // Also a non-cancellable wait: cancel() cannot end it before the module answers.
            val resultRegist = suspendCoroutine<ConnectResult> { continuation ->
                iotModuleConnector.regist { continuation.resume(it) }
            }
            writeLog("regist Result:$resultRegist")
            if (!resultRegist.isSuccess()) {
                callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                return@launch
            }

            // Status 500 is reported as a server error so the caller can retry regist. Any other
            // status except 200 is RegistOtherError.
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

            // Built from the profile saved during setup; without a profile there is no payload,
            // and both branches below then fail.
            val data = deviceInfo?.let { OMNotifyProfileData(it.hashGuid, it.partId, it.commId) }
            writeLog("hashedGuid:${data?.hashGUID}, partId:${data?.partId}, commId:${data?.commId}")

            // On the Wi-Fi path the phone must leave the module's access point before completion
            // is reported.
            if (iotModuleConnector is IotModuleWiFiConnector) {
                writeLog("Disconnect SoftAp connection and wait for Internet connection")
                // Passes the network the phone was on before setup, or the placeholder text when
                // that was never recorded.
                val ssid = connectedSsid ?: "<unknown ssid>"
                val connector = iotModuleConnector as IotModuleWiFiConnector

                // Waits for the connector's disconnect callback; this wait cannot be cancelled.
                val resultDisconnect = suspendCoroutine<ConnectResult> { continuation ->
                    connector.disconnect(ssid) { continuation.resume(it) }
                }

                // A failed disconnect and a missing profile both end as UnexpectedError.
                if (!resultDisconnect.isSuccess() || data == null) {
                    writeLog("Failed to connect Internet or |hashedGuid|,|partId|,|commId| is invalid value")
                    callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    return@launch
                }

                writeLog("Completed to connect Internet")

                bleDisconnect()
                // The operation log gets its SUCCESS result before the completion callback is
                // queued.
                logger.setResult("SUCCESS")
                callbackStatus(callback, OMStatusNotify.SetupCompleted, data, apiIndex)
            } else {
                // On the BLE path no disconnect request is sent; only the profile data is
                // required.
                if (data == null) {
                    writeLog("register completed but |hashedGuid|,|partId|,|commId| is invalid value")
                    callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                    return@launch
                }

                bleDisconnect()
                logger.setResult("SUCCESS")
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
        // Only 2.4 GHz entries are accepted; anything else returns false without touching storage.
        if (!supportedFrequencies.contains(wifiData.frequency)) {
            writeLogE("OnboardingManager", "Failed to register wifi data for sharing. Frequency ${wifiData.frequency} can not be registered.")
            return false
        }
        if (!authTypes.contains(wifiData.encryption)) {
            writeLogE("OnboardingManager", "Failed to register wifi data for sharing. Encryption ${wifiData.encryption} can not be registered.")
            return false
        }

        // runBlocking makes the method synchronous: the calling thread waits for the whitelist
        // refresh, the save and the share to finish.
        return runBlocking {
            try {
                updateWhiteList()
                // Returns whether the insert succeeded. Any exception, including one from sharing
                // after a good insert, is logged and returns false.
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
        // The full data is written only with callFromOuter set to false.
        writeLog("setAppData data:$data", callFromOuter = false)

        scope.launch {
            // The result is reported only after parseAccessToken returns. If it throws, no
            // AppDataSetComplete is sent.
            logger.parseAccessToken(data)
            callbackStatus(callback, OMStatusNotify.AppDataSetComplete, data = null)
        }
    }

    fun setConfiguration(config: OMConfiguration) {
        configuration = config
    }

    /**
     * Start setup process that including BLE connection, authentication, wifi connection, Permit,
     * getSSIDList, getProfile and getMacAddress for target device.
     * It processes the string which is data from QR code.
     *
     * @param callback Callback for completion or error.
     * @param resultData Result data from QR code reader.
     * @param failIfNotFound It indicates whether it should fail when device is not found in BLE scan
     */
    @SuppressLint("MissingPermission")
    open fun setupDevice(
        callback: OMCallback,
        resultData: String,
        failIfNotFound: Boolean
    ) {

        // A new request ends the one it replaces: that job is cancelled and its BLE search stopped
        // (a cancelled search reports nothing), so only this request reaches the screens.
        setupJob?.cancel()
        (bleModule as IotModuleBleConnector).cleanup()

        // Start setup process
        this.setupJob = scope.launch {
            // Each setup starts a new logged operation, and its API entries are numbered under it.
            logger.startOperation(context)

            OMUtility.writeLog("call setupDevice")

            // The API is logged under the method's own name, taken from the function reference.
            val apiIndex = logger.addApiLog(this@OnboardingManager::setupDevice.name)

            OMUtility.writeLog("resultData:****")

            // Use the HTTP service
            if (wifiConnector.service.protocol != "HTTP") wifiConnector.service = wifiConnector.httpService

            // Only a V2 code produces qrInfo. Any other type leaves it null and ends with
            // UnexpectedError.
            val parseQr = QrCodeResultParser.parse(resultData)
            var qrInfo: QrCodeModel? = null
            if (parseQr.type == OMQRCodeType.V2) {
                // The V2 QR code holds a URL whose seed gives the WiFi and BLE settings
                qrInfo = parseSeed(parseQr.url)
            }
            OMUtility.writeLog("qrInfo:****")
            // Also reached when parseSeed rejects the URL, for example when the seed has the wrong
            // length.
            if (qrInfo == null) {
                OMUtility.writeLog("qrInfo is invalid value")
                callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                return@launch
            }
            val qrData = QrCodeResultParser.parse(resultData)
            // The product and serial numbers from the parse are recorded before any connection
            // attempt.
            logger.setProductNum(qrData.productNo)
            logger.setSerialNum(qrData.manufactureNo)

            // Save passkey in BLE service
            val passKey = qrInfo.ble.password.toByteArray()
            // The eight-digit passkey text from the seed is stored as bytes for BLE
            // authentication.
            bleModule.bleServiceProvider.eightDigits.put(passKey)

            // Requires the BLE connection to use the secure, passkey-protected path.
            bleModule.bleServiceProvider.secureRequired = true

            // Store SSID and its password
            wifiConnector.selectedSsid = qrInfo.wifi.ssid
            // The module's access-point password is kept in lastMessage, which the Wi-Fi fallback
            // uses to join the module.
            wifiConnector.lastMessage = qrInfo.wifi.wifiPassword

            // Remember the SSID the phone is connected to
            val currentSsid = connectingSsid()
            // For example, with the QR SSID ab1cd7 and the phone on HomeNet, connectedSsid becomes
            // HomeNet. If the phone is already on ab1cd7, the earlier value is kept.
            if (qrInfo.wifi.ssid != currentSsid)
                this@OnboardingManager.connectedSsid = currentSsid

            // Call updateWhiteList()
            updateWhiteList()

            // Checked after the blocking whitelist read, because cancel() or a newer setupDevice
            // may have cancelled this job.
            if (!this.isActive) {
                OMUtility.writeLog("Already cancelled, return")
                return@launch
            }

            // Start to connect BLE
            OMUtility.writeLog("Start BLE connection")

            // Reset to BLE on every run, since an earlier fallback may have left wifiConnector
            // here.
            iotModuleConnector = bleModule

            // SetupBleFoundAction handles a found device. The error lambda reports BLE errors only
            // when failIfNotFound is set; otherwise failures lead to the Wi-Fi fallback.
            val connectResult = iotModuleConnector.connectBle(failIfNotFound, SetupBleFoundAction(this@OnboardingManager, true, callback, apiIndex)) { error ->
                if (failIfNotFound) callbackError(callback, error, null, apiIndex)
            }

            OMUtility.writeLog("ConnectResult:${connectResult}")

            // With failIfNotFound set, a scan that found nothing stops here; the error was already
            // reported through the lambda. Without it, NOT_FOUND reaches the else branch and tries
            // Wi-Fi.
            if (connectResult.resultCode == ResultCode.NOT_FOUND) {
                // When BLE scan timed out, the target device has not been found
                OMUtility.writeLog("[Timeout] Scanning is times out and failed to find BLE device")
                if (failIfNotFound) {
                    logger.setApiResult("BLE NOT_FOUND", apiIndex)
                    return@launch
                }
            }

            when (connectResult.resultCode) {
                ResultCode.SUCCESS -> {
                    OMUtility.writeLog("BLE connection is successful")
                }
                // An authentication failure does not fall back to Wi-Fi; it is reported as
                // GetProfileError.
                ResultCode.AUTHENTICATION_FAILURE -> {
                    // When BLE authentication is failed
                    OMUtility.writeLog("BLE authentication is failed")
                    callbackError(callback, OMErrorNotify.GetProfileError, null, apiIndex)
                    return@launch
                }
                else -> {
                    // BLE connection failed switch to WiFi+QR connection
                    OMUtility.writeLog("BLE connection is failed and it switch to WiFi+QR connection")
                    if (!this.isActive) {
                        OMUtility.writeLog("Already cancelled, return")
                        logger.setApiResult("Already cancelled", apiIndex)
                        return@launch
                    }

                    // From here the operation log records the QR Wi-Fi path instead of BLE.
                    logger.setConnectType("QRWiFi")

                    // Start WiFi connection
                    if (!wifiConnectForSetupDevice(callback, false, false, apiIndex)) {
                        // wifiConnectForSetupDevice has already reported the failure when it
                        // returns false. Otherwise setup continues with permit, profile, MAC
                        // address, SSID scan and status polling, in that order.
                        return@launch
                    }
                }
            }

            // Post permit request after connection to target device
            permitRequestForSetupDevice()

            // Post getProfile request after permit request successfully
            if (!getProfileForSetupDevice(callback, false, apiIndex)) {
                // The profile step has already sent its error; the MAC, scan and status steps
                // below are skipped.
                return@launch
            }

            // Post getMacAddress request after getProfile successfully
            getMacAddressForSetupDevice()

            // Get SSID list
            internalGetSSIDList()

            // Start to map and get DUT status
            getStatusForSetupDevice(callback, apiIndex)
        }
    }

    /**
     * Parses the seed of the V2 QR code URL into WiFi and BLE settings.
     *
     * @return parsed QR code model, or null when the seed is invalid
     */
    private fun parseSeed(qrCodeUrl: String): QrCodeModel? {
        // The seed in query parameter w or W supplies the BLE passkey, the access-point password
        // and the SSID suffix; parameter h or H supplies the SSID prefix.
        OMUtility.writeLog("parseSeed() QR Code: ****")
        // Keeps the raw URL in the model, whether or not the seed parses.
        val http = HttpModel(qrCodeUrl)
        OMUtility.writeLog("QR Code URL: ****")

        var wifi: WifiModel? = null
        var ble: BleModel? = null
        try {
            val uri = Uri.parse(qrCodeUrl) ?: return null
            // A missing hash parameter gives an empty prefix, so the SSID is then only the number.
            var hash = uri.getQueryParameter("h") ?: uri.getQueryParameter("H") ?: ""
            val encodedSeed = uri.getQueryParameter("w") ?: uri.getQueryParameter("W") ?: return null
            // 22 URL-safe Base64 characters without padding encode 16 bytes, so any other length
            // is rejected before decoding.
            if (encodedSeed.length != 22) {
                OMUtility.writeLogV("QrCodeResultParser", "encoded seed size:" + encodedSeed.length + " is invalid.")
                return null
            }
            // Bad Base64 characters make decode throw; the catch below logs the error and null is
            // returned.
            val seed = Base64.decode(encodedSeed, Base64.URL_SAFE)
            if (seed.size != 16) {
                OMUtility.writeLogV("QrCodeResultParser", "decoded seed size:" + seed.size + " is invalid.")
                return null
            }
            // A longer hash is cut to its first 5 characters; a shorter one is kept whole.
            if (hash.length >= 5) {
                hash = hash.substring(0, 5)
            }
            // The four bytes below are read as one big-endian unsigned 32-bit number. Masking with
            // 0xff stops negative bytes from sign-extending: byte -1 counts as 255.
            val base = 256L

            // Bytes 0..3 give the passkey
            val passKeyNumber = (seed[0].toLong() and 0xffL) * base * base * base +
                    (seed[1].toLong() and 0xffL) * base * base +
                    (seed[2].toLong() and 0xffL) * base +
                    (seed[3].toLong() and 0xffL)
            // The modulo keeps at most 8 digits and %08d pads on the left. For example, bytes 01
            // 02 03 04 give 16909060, and bytes 00 00 04 D2 give 1234, which becomes 00001234.
            val passKey = String.format("%08d", passKeyNumber % 100000000L)

            // The password is the first 13 characters of the encoded seed text, not of the decoded
            // bytes.
            val password = encodedSeed.substring(0, 13)

            // Bytes 12..15 give the SSID suffix
            val ssidNumber = (seed[12].toLong() and 0xffL) * base * base * base +
                    (seed[13].toLong() and 0xffL) * base * base +
                    (seed[14].toLong() and 0xffL) * base +
                    (seed[15].toLong() and 0xffL)
            // The suffix is not padded. For example, hash ab1cd and bytes 00 00 00 07 give ab1cd7,
            // and FF FF FF FF gives 4294967295 % 100000000 = 94967295.
            val ssid = hash + String.format("%d", ssidNumber % 100000000L)

            wifi = if (ssid.isNotEmpty()) WifiModel(ssid, password, "") else null
            ble = if (passKey.isNotEmpty()) BleModel(passKey) else null
            OMUtility.writeLog("SSID:$ssid, PASSWORD:****, PassKey: ****")
        } catch (e: Exception) {
            // Any exception during parsing leaves wifi or ble null, so the method returns null.
            OMUtility.writeLog("QR code parsing error:$e")
        }

        // Both parts must be present to build a model.
        if (wifi != null && ble != null) {
            val qrInfo = QrCodeModel(0L, http, wifi, ble)
            OMUtility.writeLogV("QrCodeResultParser", "parse success.")
            return qrInfo
        }
        OMUtility.writeLogV("QrCodeResultParser", "parse failed.")
        return null
    }

    /**
     * Sets up through a given access point, with no BLE attempt. It follows the same permit,
     * profile, MAC, scan and status steps as setupDevice.
     */
    open fun setupDeviceByFixedSSID(callback: OMCallback, fixedSsid: String, fixedPw: String) {
        // Declared as a CoroutineScope extension so isActive below checks the launched job.
        suspend fun CoroutineScope.internalSetupDeviceByFixedSSID(callback: OMCallback, fixedSsid: String, fixedPw: String) {
            // Starts a new logged operation, as setupDevice does, before the API entry is added.
            logger.startOperation(context)
            OMUtility.writeLog("call setupDeviceByFixedSSID")
            val apiID = logger.addApiLog("setupDeviceByFixedSSID")
            logger.setConnectType("Fixed")
            OMUtility.writeLog(
                "FixedSSID:$fixedSsid, FixedPW:********",
                callFromOuter = false
            )
            // The whitelist read blocks; the isActive check right after it catches a cancel() that
            // happened meanwhile.
            updateWhiteList()
            // The launched coroutine may already have been cancelled
            if (!isActive) {
                OMUtility.writeLog("Already cancelled, return")
                logger.setApiResult("Already cancelled",apiID)
                return
            }
            val originalService = wifiConnector.service
            // This path switches the connector to HTTPS, while setupDevice switches it to HTTP.
            if (originalService.protocol != "HTTPS") {
                wifiConnector.service = wifiConnector.httpsService
            }
            // The connection step below joins this SSID with this password.
            wifiConnector.selectedSsid = fixedSsid
            wifiConnector.lastMessage = fixedPw
            val currentSSID = connectingSsid()
            // The phone's previous network is recorded only when it differs from the fixed SSID.
            if (fixedSsid != currentSSID) {
                this@OnboardingManager.connectedSsid = currentSSID
            }
            OMUtility.writeLog("Start FixedSSID connection")
            // retry is false, so a failed connection is reported as DeviceNotConnectedByFixedSSID.
            val ret = wifiConnectForSetupDevice(callback, retry = false, isFixedSsid = true, apiID)
            if (!ret) {
                return
            }
            // A no-op unless the Wi-Fi connector is a WiFiModuleConnector.
            permitRequestForSetupDevice()
            // On failure, profile errors use the fixed-SSID variant unless the connector is the
            // BLE one.
            val getProfileRet = getProfileForSetupDevice(callback, isFixedSsid = true, apiID)
            if (!getProfileRet) {
                return
            }
            getMacAddressForSetupDevice()
            // Stores the scan in wifiDataList for later changeSSID and connectWiFi calls.
            internalGetSSIDList()
            getStatusForSetupDevice(callback,apiID)
        }

        // The new job replaces the setupJob reference, so cancel() and a later setupDevice can
        // stop it.
        this.setupJob = this.scope.launch {
            internalSetupDeviceByFixedSSID(callback,fixedSsid,fixedPw)
        }
    }

    open suspend fun collectSharedSsidList(): List<WiFiNetwork> {
        // Built at once, because the first tier always reads this repository's local data.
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
        // Tier one is this app's own table. Blank SSIDs are removed at every tier, so an entry
        // without an SSID never stops the fallback.
        var sharedSsidList = appRepository.internalSelectAll().filter { it.ssid.isNotEmpty() }
        if (sharedSsidList.isEmpty()) {
            // Tier two reads data shared by whitelisted apps, so it depends on updateWhiteList
            // having run.
            sharedSsidList = appRepository.getDataFromShareApp(whiteList).filter { it.ssid.isNotEmpty() }
            shareSsidType = SharedSSIDTypeEnum.WIFI_NETWORK_OTHER_APP
            OMUtility.writeLog("[Applications shared data] local data is empty so get other app's data")
        }
        if (sharedSsidList.isEmpty()) {
            // Tier three reads the local extended table and converts each entry to a plain
            // network, keeping SSID, key, frequency and encryption.
            sharedSsidList = extRepository.internalSelectAll().filter { it.ssid.isNotEmpty() }.map {
                WiFiNetwork(
                    ssid = it.ssid, key = it.key, frequency = it.frequency, encryption = it.encryption
                )
            }
            shareSsidType = SharedSSIDTypeEnum.WIFI_NETWORK_EXT_APP
            OMUtility.writeLog("[Applications shared data] other app's data is empty. get local data of [registerWiFiDataForSharing]")
        }
        // Tier four reads extended data from whitelisted apps. For example, if only this tier has
        // entries, the type logged is WIFI_NETWORK_EXT_OTHER_APP.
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

        // EMPTY replaces the last tier's type when even tier four gave nothing.
        if(sharedSsidList.isEmpty()){
            shareSsidType = SharedSSIDTypeEnum.EMPTY
        }

        // Records which tier supplied the returned list.
        logger.setSharedSsidType(shareSsidType)
        OMUtility.writeLog("[Applications shared data] result of shared SSID data sharedList:${sharedSsidList.map { it.ssid }}")
        return sharedSsidList
    }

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

        // Entries that fail the repository's sharing filter are refused without touching the
        // database.
        val isSuccess = if (repository.sharingFilter.isValid(network)) {
            // WiFiNetworkDao
            val dao = repository.dao

            // insert data to the database. when network already exists then update it
            dao.upsert(network) != -1L
        } else {
            // A filtered-out entry returns false, the same result as a failed upsert.
            false
        }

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
            networkList.filter(repository.sharingFilter::isValid)
        // Only entries passing the sharing filter are sent, even when the list came from this
        // table.
        val result = repository.source.sendData(whiteList, allowedList)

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

        // Same filter and upsert rule as saveWiFiNetworkData, applied to the extended table; an
        // upsert returning -1 counts as failure.
        val isSuccess = if (repository.sharingFilter.isValid(networkExt)) {
            // WiFiNetworkExtDao
            val dao = repository.dao

            // insert data to the database. when network already exists then update it
            dao.upsert(networkExt) != -1L
        } else {
            false
        }
        return isSuccess
    }

    /**
     * Moves the connected SSID data to the front of the list.
     */
    private fun sortSsidList(connectedSsidData: OMWiFiData?, currentList: List<OMWiFiData>): List<OMWiFiData> {
        // Returns a new list with the connected entry moved to index 0, or the input unchanged
        // when that entry is null.
        var ssidList = currentList

        OMUtility.writeLog("before sort ssidList:" + ssidList)

        connectedSsidData?.let {
            // ソート
            ssidList = ssidList.toMutableList().apply {
                // remove takes out only the first element equal to the entry, so a duplicate
                // further down stays in place.
                remove(it)
                // For example, [A, B, C] with C connected becomes [C, A, B].
                add(0, it)
            }.toList()
        }

        OMUtility.writeLog("after sort ssidList:" + ssidList)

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
        // The phone's previous network is listed first, as in the other SSID payloads.
        OMUtility.writeLog("Device connected ssid before call setupDevice SSID:$connectedSsid")

        // ソート
        val sortedSsidList = sortSsidList(connectedSsidData, ssidList)

        // The selected network carries an unknown frequency, and its three string arguments fill
        // the ssid, password and encryption slots of OMWiFiData.
        return OMNotifySelectedWiFiData(
            OMWiFiData(OMFrequency.UNKNOWN, deviceId, networkModelName, deviceType),
            sortedSsidList,
            macAddress,
            if (iotModuleConnector is IotModuleBleConnector) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.prohibitedSecurityList ?: listOf()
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
        // The selected-network slot is filled with a default OMWiFiData, since no network has been
        // chosen when shared data is offered.
        return OMNotifyShareData(
            ssidList,
            OMWiFiData(),
            sharedList,
            macAddress,
            if (iotModuleConnector is IotModuleBleConnector) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.prohibitedSecurityList ?: listOf()
        )
    }
}
