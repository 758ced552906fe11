package com.zennolor.onboardingmanager

import android.content.Context
import bf.IotModuleConnector
import bf.getSecurityType
import cf.CallResult
import cf.DeviceProfile
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleBase
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleConnector
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMConnectType
import com.zennolor.onboardingmanager.model.OMEncryption
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySSIDListData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyWiFiData
import app.calsavia.SoftAccessPointManager
import app.calsavia.WiFiModuleConnector
import kotlinx.coroutines.Job
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.sync.Mutex
import logging.LogRecorder
import java.io.IOException
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * （main側の使い方）
 * このクラスの staticなgetInstanceメソッド を叩くことで インスタンスを準備する
 * インスタンスはOnboardingManager2クラスから取得される
 */

open class OnboardingManager {
    val logger : LogRecorder
    var connectedSsid: String? = null
    var moduleConnectedSsid: String? = null
    val mutex: Mutex
    var wifiDataList: List<OMWiFiData>? = null
    var deviceInfo: DeviceProfile? = null
    var setupJob: Job? = null
    val bleModule: BleModuleBase
    val wifiConnector: SoftAccessPointManager
    var moduleConnector: IotModuleConnector? = null
    var currentSsid: String? = null
    var shareDataList: List<OMWiFiData>? = null


    companion object {
        @JvmStatic
        fun getInstance(applicationContext: Context): OnboardingManager {
            // Construction is handed to OnboardingManager2, which supplies the actual instance.
            return OnboardingManager2.getInstance(applicationContext)
        }
    }

    /**
     * OnboardingException extends IOException, so handlers that catch IOException catch it too.
     */
    class OnboardingException(message: String) : IOException(message)

    private suspend fun internalChangeSSID(callback: OMCallback, apiIndex: Int) {
        OMUtility.writeLog("call internalChangeSSID")
        val shareList = getSsidShareList()
        OMUtility.writeLog("shared SSID info(Before conversion):${shareList.map { "ssid:${it.ssid} frequency:${it.frequency} encryption:${it.encryption}" }}")
        val sharedWiFiList = shareList.map {
            OMWiFiData(OMFrequency.fromString(it.frequency), it.ssid, it.key.value, it.encryption)
        }
        /**
         * A null scan result, meaning internalGetSSIDList has not run or the module returned no
         * list, is treated as empty, so connectedData is then null.
         */
        val ssidList = wifiDataList ?: emptyList()
        val connectedData = ssidList.firstOrNull { it.ssid == connectedSsid }
        OMUtility.writeLog("Device connected ssid before call setupDevice SSID:$connectedSsid")
        /**
         * The device's connected entry, found by SSID, goes into reorderSsidList with the scanned
         * list; connectedData is null when connectedSsid is absent from the scan.
         */
        val deviceSsidList = reorderSsidList(connectedData, ssidList)
        OMUtility.writeLog("shared SSID info:${describeWiFiList(sharedWiFiList)}, match the device's SSID:${connectedData?.let { describeWiFiList(listOf(it)) }}")
        var isSameAsModuleSsid = false
        /**
         * Shared data naming the SSID the module is already on is not offered again, so the user
         * must enter the SSID and password.
         */
        if (moduleConnectedSsid != null) {
            isSameAsModuleSsid = sharedWiFiList.firstOrNull { it.ssid == moduleConnectedSsid } != null
            // This line is logged whenever moduleConnectedSsid is set, even when no match was
            // found; the trailing value carries the real result.
            OMUtility.writeLog("Not use shared SSID info because it's same as module connected ssid. data:$isSameAsModuleSsid")
        }
        /**
         * Every return above the final notify sets shareDataList before calling back; the fallback
         * path leaves it unchanged.
         */
        if (sharedWiFiList.isNotEmpty() && !isSameAsModuleSsid) {
            // TKIP無効化に対応していないモジュールでは暗号化方式を丸めて使う
            if (deviceInfo?.supportDisableTkip() != true) {
                // Entries whose encryption cannot be rounded are dropped, so the shared list may
                // shrink; if all of them drop, the shared data is not used at all.
                val roundedList = sharedWiFiList.mapNotNull { data ->
                    OMEncryption.roundingEncryption(data.encryption)?.let {
                        OMWiFiData(data.frequency, data.ssid, data.password, it)
                    }
                }
                if (roundedList.isEmpty()) {
                    val notifyData = OMNotifySSIDListData(
                        deviceSsidList,
                        currentSsid,
                        if (isBleControl()) OMConnectType.BLE else OMConnectType.WiFi,
                        deviceInfo?.capabilityList ?: emptyList()
                    )
                    OMUtility.writeLog("Encryption check: not use shared SSID info because failed to rounding encryption")
                    callbackStatus(callback, OMStatusNotify.SSIDAndPasswordRequired, notifyData, apiIndex)
                    return
                }
                val shareData = createShareData(roundedList, deviceSsidList)
                OMUtility.writeLog("Encryption check: use rounding shared SSID info because the module is not supported TKIP")
                shareDataList = shareData.shareDataList
                callbackStatus(callback, OMStatusNotify.ShareDataFoundAndNoMatch, shareData, apiIndex)
                return
            }
            // Shared data is used without a query only when the first shared entry matches a
            // scanned entry on both SSID and encryption.
            val firstShared = sharedWiFiList.first()
            val foundInSsidList = wifiDataList?.firstOrNull {
                it.ssid == firstShared.ssid && it.encryption == firstShared.encryption
            }
            OMUtility.writeLog(
                "Encryption check: compare getSSIDList ssid:${firstShared.ssid} encryption:${firstShared.encryption} isFoundSharedWiFiList:$foundInSsidList"
            )
            if (foundInSsidList != null) {
                val shareData = createShareData(sharedWiFiList, deviceSsidList)
                OMUtility.writeLog("Encryption check: use detailed shared SSID info because it matches encryption in getSSIDList")
                shareDataList = shareData.shareDataList
                callbackStatus(callback, OMStatusNotify.ShareDataFoundAndNoMatch, shareData, apiIndex)
                return
            }
            // SSIDリストで一致しない場合はモジュールに暗号化方式を問い合わせる
            val (callResult, securityType) = iotModuleConnector.getSecurityType(firstShared.ssid)
            OMUtility.writeLog("getSecurityType callResult:$callResult securityType:$securityType")
            // A successful call alone is not enough: it also needs status 200 and a non-empty
            // security type, and every other outcome falls through to SSIDAndPasswordRequired.
            if (callResult.isSuccess()) {
                if (callResult.statusCode == 200 && !securityType.isNullOrEmpty()) {
                    // With TKIP disabled on the module, a security type containing "(TKIP)"
                    // rejects the shared data; if TKIP is not disabled, any non-empty type
                    // reported with status 200 is accepted.
                    if (deviceInfo?.isDisableTkip() != true || !securityType.contains("(TKIP)")) {
                        val updatedList = sharedWiFiList.map { data ->
                            if (data.ssid == firstShared.ssid) {
                                OMWiFiData(data.frequency, data.ssid, data.password, securityType)
                            } else {
                                data
                            }
                        }
                        val shareData = createShareData(updatedList, deviceSsidList)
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
            currentSsid,
            if (isBleControl()) OMConnectType.BLE else OMConnectType.WiFi,
            deviceInfo?.capabilityList ?: emptyList()
        )
        callbackStatus(callback, OMStatusNotify.SSIDAndPasswordRequired, notifyData, apiIndex)
    }

    private suspend fun internalGetSSIDList(): Pair<CallResult, List<OMWiFiData>?> {
        OMUtility.writeLog("internalGetSSIDList start")
        // The connector's callback must resume exactly once; a second resume would throw.
        val result = suspendCancellableCoroutine<Pair<CallResult, List<OMWiFiData>?>> { continuation ->
            iotModuleConnector.getSSIDList { continuation.resume(it) }
        }
        // The scanned list is stored in wifiDataList, and internalChangeSSID later compares shared
        // data against it, so rounding must match what the module accepts.
        val ssidList = if (deviceInfo?.supportDisableTkip() == true) {
            result.second
        } else {
            OMUtility.writeLog("internalGetSSIDList not supportDisableTkip")
            OMUtility.writeLog("internalGetSSIDList before:${result.second}")
            // Entries whose encryption cannot be rounded are dropped; a null list from the module
            // stays null, while the CallResult is returned unchanged.
            result.second?.mapNotNull { data ->
                OMEncryption.roundingEncryption(data.encryption)?.let {
                    OMWiFiData(data.frequency, data.ssid, data.password, it, data.rssi)
                }
            }
        }
        wifiDataList = ssidList
        OMUtility.writeLog("internalGetSSIDList result:$ssidList")
        return result.first to ssidList
    }

    private suspend fun internalGetSharedWiFiData(callback: OMCallback) {
        OMUtility.writeLog("call internalGetSharedWiFiData")
        // prepareDataShare runs before getSsidShareList reads the shared entries.
        prepareDataShare()
        val shareList = getSsidShareList()
        val wifiList = shareList.map {
            OMWiFiData(OMFrequency.fromString(it.frequency), it.ssid, it.key.value, it.encryption)
        }
        // Unlike the other callbackStatus calls in this class, this one passes no apiIndex.
        callbackStatus(callback, OMStatusNotify.GetSharedWiFiDataResult, OMNotifyWiFiData(wifiList))
    }

    /**
     * The BLE or WiFi connect type reported to the caller comes from this runtime type check on
     * moduleConnector.
     */
    private fun isBleControl(): Boolean = moduleConnector is BleModuleConnector

    private fun describeWiFiList(list: List<OMWiFiData>): String =
        list.joinToString(prefix = "[", postfix = "]") {
            "ssid:${it.ssid} frequency:${it.frequency} encryption:${it.encryption}"
        }

    /**
     * Only WiFi module connectors are asked for permission; for any other connector this returns
     * at once. The result is only logged, so a failed permitRequest does not stop setup.
     */
    private suspend fun permitRequestForSetupDevice() {
        val connector = iotModuleConnector as? WiFiModuleConnector ?: return
        OMUtility.writeLog("permitRequest")
        val result = suspendCoroutine<CallResult> { continuation ->
            connector.permitRequest { continuation.resume(it) }
        }
        OMUtility.writeLog("permitRequest result:$result")
    }
}
