package com.zennolor.onboardingmanager

import android.content.Context
import android.net.Uri
import com.zennolor.onboardingmanager.applink.model.ProductInfo
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.iotModule.ble.BleModule
import com.zennolor.onboardingmanager.model.OMAppLinkData
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMConfiguration
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMQRCodeData
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySecurityTypeData
import connector.IotModuleConnector
import connector.fetchSecurityType
import datasource.PrimaryShareDataSource
import datasource.SecondaryShareDataSource
import datasource.ShareDataSource
import device.DeviceProfile
import app.calsavia.SoftAccessPointManager
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withPermit
import logging.LogRecorder
import qrcode.QrCodeResultParser
import repository.AppLinkPreferences
import repository.PrimaryShareRepository
import repository.ProductInfoRepository
import repository.SecondaryShareRepository
import util.logTag

open class OnboardingManager {
    var configuration: OMConfiguration? = null
        private set

    companion object {
        @JvmStatic
        fun getInstance(applicationContext: Context): OnboardingManager {
            // All instances come from OnboardingManager2, so callers receive that subclass and not
            // a plain OnboardingManager.
            return OnboardingManager2.getInstance(applicationContext)
        }
    }
    
    private val context: Context
    private val bleModule: BleModule
    private val wifiConnector: SoftAccessPointManager
    private val logger: LogRecorder
    private val scope: CoroutineScope
    private val mutex: Semaphore
    private var setupJob: Job? = null

    // IoT Module経由での通信を管理
    internal var iotModuleConnector: IotModuleConnector? = null

    // WiFiデータ保持用
    private var currentSsid: String? = null
    private var wifiDataList: List<OMWiFiData>? = null
    private var deviceInfo: DeviceProfile? = null




    /**
     * Returns product data from an app-link Uri, or on the first normal launch from unexpired
     * shared data; otherwise returns null.
     */
    fun getAppLinkData(queryParam: Uri?): OMAppLinkData? {
        OMUtility.writeLog("call getAppLinkData queryParam:$queryParam")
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
        // An app-link launch always wins and leaves the first-launch flag untouched; missing query
        // parameters become empty strings, not null.
        val result = if (queryParam != null) {
            OMUtility.writeLog("getAppLinkData: boot on AppLink")
            val deviceId = queryParam.getQueryParameter("device_id") ?: ""
            val modelNumber = queryParam.getQueryParameter("model_number") ?: ""
            val serialNumber = queryParam.getQueryParameter("serial_number") ?: ""
            val qrData = queryParam.getQueryParameter("qr_data") ?: ""
            OMAppLinkData(modelNumber, serialNumber, qrData, deviceId)
        } else if (appLinkPreferences.prefs.getBoolean("first_launch_flag", true)) {
            OMUtility.writeLog("getAppLinkData: get data for normal boot(first boot)")
            val editor = appLinkPreferences.prefs.edit()
            editor.putBoolean("first_launch_flag", false)
            editor.apply()
            // Any failure reading shared product data is logged and treated as an empty list, so
            // this method returns null instead of throwing.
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
        OMUtility.writeLog("call getSSIDList")
        // The index is taken on the caller's thread before launching, so indices follow call order
        // even if the coroutines run out of order.
        val apiIndex = logger.nextApiIndex("getSSIDList")
        scope.launch {
            // The permit serialises SSID scans with the other work that shares this semaphore, so
            // the callback fires only after earlier holders release it.
            mutex.withPermit {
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
        OMUtility.writeLog("call getSecurityType ssid:$ssid")
        val apiIndex = logger.nextApiIndex("getSecurityType")
        // The job is kept in setupJob, so a later call replaces the reference to an earlier one.
        setupJob = scope.launch {
            // The field is copied to a local so the null check and the support check see the same
            // value even if the field is reassigned while the coroutine runs.
            val deviceInfo = deviceInfo
            // Without device info or security-type support, the result is reported as a status
            // with false, not as an error.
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
            val result = fetchSecurityType(connector, ssid)
            OMUtility.writeLog("getSecurityType callResult:${result.first} securityType:${result.second}")

            when {
                // A 404 is reported as its own error and carries the ssid with an empty password
                // and "WPA", so the caller can continue with that default.
                result.first.statusCode != null && result.first.statusCode == 404 -> {
                    OMUtility.writeLogE(
                        "OnboardingManager",
                        "getSecurityType failed. notify GetSecurityType404Error"
                    )
                    callbackError(
                        callback = callback,
                        error = OMErrorNotify.GetSecurityType404Error,
                        data = createSelectedWiFiNotifyData(ssid, "", "WPA"),
                        apiIndex = apiIndex
                    )
                    return@launch
                }
                // Any other failure, or any success code except 200, is reported as
                // UnexpectedError with no data.
                !result.first.isSuccessful() || result.first.statusCode != 200 -> {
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
            // A missing security type is passed on as an empty string.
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
        scope.launch {
            internalGetSharedWiFiData(callback)
        }
    }

    /**
     * SSID共有リストを取得する
     */
    internal open suspend fun getSsidShareList(): List<WiFiNetwork> {
        return collectSharedSsidList(this)
    }

    /**
     * QR コードの解析
     *
     * @param resultData パースするQRコードのデータ
     * @return 解析結果
     */
    fun parseQRCode(resultData: String) : OMQRCodeData {
        OMUtility.writeLog("call parseQRCode")

        // Parsing is synchronous and runs on the caller's thread, outside the coroutine scope and
        // the semaphore.
        val result = QrCodeResultParser.parse(resultData)
        OMUtility.writeLog("QRCodeData:$result")
        return result
    }

    class OnboardingException(
        message: String,
    ) : IOException(message)
}
