package com.zennolor.onboardingmanager

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.util.Base64
import app.calsavia.SoftAccessPointManager
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleBase
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMFrequency
import com.zennolor.onboardingmanager.model.OMQRCodeType
import com.zennolor.onboardingmanager.model.OMWiFiData
import connection.ResultCode
import iotconnector.connectBle
import qrcode.BleModel
import qrcode.HttpModel
import qrcode.QrCodeModel
import qrcode.QrCodeResultParser
import qrcode.WifiModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import java.io.IOException
import logging.LogRecorder

open class OnboardingManager(private val context: Context) {

    companion object {
        internal val supportedFrequencies = listOf(OMFrequency.Freq24GHz)
    }

    class OnboardingException(message: String) : IOException(message) {}

    // WiFi connector
    private val wifiConnector = SoftAccessPointManager(context, false)

    // setup job
    var setupJob: Job? = null

    // SSID the phone was connected to before setup
    internal var connectedSsid: String? = null

    // SSID List
    internal var wifiDataList: List<OMWiFiData>? = null

    internal var _lastSsid: String? = null

    private val mutex = Mutex()

    // BLE
    private val bleModule = BleModuleBase(context)

    // Log recorder instance
    private val logger = LogRecorder

    // Scope of the setup job
    private val scope = CoroutineScope(Dispatchers.Default)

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

        // Start setup process
        this.setupJob = scope.launch {
            logger.startOperation(context)

            OMUtility.writeLog("call setupDevice")

            val apiIndex = logger.addApiLog(this@OnboardingManager::setupDevice.name)

            OMUtility.writeLog("resultData:${resultData}")

            // Use the HTTP service
            if (wifiConnector.service.protocol != "HTTP") wifiConnector.service = wifiConnector.httpService

            val parseQr = QrCodeResultParser.parse(resultData)
            var qrInfo: QrCodeModel? = null
            // Only V2 codes are parsed here; every other type leaves qrInfo null and ends setup
            // with UnexpectedError.
            if (parseQr.type == OMQRCodeType.V2) {
                // The V2 QR code holds a URL whose seed gives the WiFi and BLE settings
                qrInfo = parseSeed(parseQr.url)
            }
            OMUtility.writeLog("qrInfo:${qrInfo}")
            if (qrInfo == null) {
                OMUtility.writeLog("qrInfo is invalid value")
                callbackError(callback, OMErrorNotify.UnexpectedError, null, apiIndex)
                return@launch
            }
            // The result data is parsed a second time here to read the product and serial numbers
            // for the log.
            val qrData = QrCodeResultParser.parse(resultData)
            logger.productNum = qrData.productNo
            logger.serialNum = qrData.manufactureNo

            // Save passkey in BLE service
            val passKey = qrInfo.ble.passkey.toByteArray()
            // The passkey must be stored before connectBle runs, because secureRequired makes the
            // BLE link authenticate with it.
            bleModule.serviceProvider.eightDigits.put(passKey)

            bleModule.serviceProvider.secureRequired = true

            // Store SSID and its password
            wifiConnector.selectedSsid = qrInfo.wifi.ssid
            wifiConnector.lastMessage = qrInfo.wifi.password

            // Remember the SSID the phone is connected to
            val currentSsid = connectingSsid()
            // The previous network is recorded only when it differs from the device SSID, so
            // connecting to the device does not overwrite it.
            if (qrInfo.wifi.ssid != currentSsid)
                this@OnboardingManager.connectedSsid = currentSsid

            // Call updateWhiteList()
            updateWhiteList()

            // Cancellation is checked before the BLE connection starts, so a cancelled job never
            // opens a connection.
            if (!this.isActive) {
                OMUtility.writeLog("Already cancelled, return")
                return@launch
            }

            // Start to connect BLE
            OMUtility.writeLog("Start BLE connection")

            iotModuleConnector = bleModule

            val connectResult = iotModuleConnector.connectBle(failIfNotFound) { error ->
                if (failIfNotFound) callbackError(callback, error, null, apiIndex)
            }

            OMUtility.writeLog("ConnectResult:${connectResult}")

            // With failIfNotFound set, the error callback passed to connectBle has already
            // reported the failure, so only the log result is set here. Otherwise a NOT_FOUND
            // result falls through to the WiFi+QR branch below.
            if (connectResult.resultCode == ResultCode.NOT_FOUND) {
                // When BLE scan timed out, the target device has not been found
                OMUtility.writeLog("[Timeout] Scanning is times out and failed to find BLE device")
                if (failIfNotFound) {
                    logger.setApiResult("BLE NOT_FOUND", apiIndex)
                    return@launch
                }
            }

            when (connectResult.resultCode) {
                ResultCode.CONNECTED -> {
                    OMUtility.writeLog("BLE connection is successful")
                }
                // Authentication failure is reported as GetProfileError and does not fall back to
                // WiFi, unlike the other connection failures.
                ResultCode.AUTH_FAILED -> {
                    // When BLE authentication is failed
                    OMUtility.writeLog("BLE authentication is failed")
                    callbackError(callback, OMErrorNotify.GetProfileError, null, apiIndex)
                    return@launch
                }
                else -> {
                    // BLE connection failed switch to WiFi+QR connection
                    OMUtility.writeLog("BLE connection is failed and it switch to WiFi+QR connection")
                    // The WiFi fallback is skipped when the job has been cancelled during the BLE
                    // attempt.
                    if (!this.isActive) {
                        OMUtility.writeLog("Already cancelled, return")
                        logger.setApiResult("Already cancelled", apiIndex)
                        return@launch
                    }

                    logger.setConnectType("QRWiFi")

                    // Start WiFi connection
                    if (!wifiConnectForSetupDevice(callback, false, false, apiIndex)) {
                        return@launch
                    }
                }
            }

            // Post permit request after connection to target device
            permitRequestForSetupDevice()

            // Post getProfile request after permit request successfully
            if (!getProfileForSetupDevice(callback, false, apiIndex)) {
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
        OMUtility.writeLog("parseSeed() QR Code: $qrCodeUrl")
        val http = HttpModel(qrCodeUrl)
        OMUtility.writeLog("QR Code URL: $qrCodeUrl")

        var wifi: WifiModel? = null
        var ble: BleModel? = null
        try {
            val uri = Uri.parse(qrCodeUrl) ?: return null
            var hash = uri.getQueryParameter("h") ?: uri.getQueryParameter("H") ?: ""
            val encodedSeed = uri.getQueryParameter("w") ?: uri.getQueryParameter("W") ?: return null
            // The seed must be 22 URL-safe Base64 characters, which decode to the 16 bytes checked
            // below; any other length is rejected before decoding.
            if (encodedSeed.length != 22) {
                OMUtility.writeLogV("QrCodeResultParser", "encoded seed size:" + encodedSeed.length + " is invalid.")
                return null
            }
            val seed = Base64.decode(encodedSeed, Base64.URL_SAFE)
            if (seed.size != 16) {
                OMUtility.writeLogV("QrCodeResultParser", "decoded seed size:" + seed.size + " is invalid.")
                return null
            }
            // Only the first five characters of the hash take part in the SSID; a shorter or
            // missing hash is used as it stands, possibly empty.
            if (hash.length >= 5) {
                hash = hash.substring(0, 5)
            }
            val base = 256L

            // Bytes 0..3 give the passkey
            val passKeyNumber = (seed[0].toLong() and 0xffL) * base * base * base +
                    (seed[1].toLong() and 0xffL) * base * base +
                    (seed[2].toLong() and 0xffL) * base +
                    (seed[3].toLong() and 0xffL)
            // Taking the value modulo 100000000 and padding with zeros keeps the passkey at
            // exactly eight digits, matching the eightDigits store it is put into.
            val passKey = String.format("%08d", passKeyNumber % 100000000L)

            // The WiFi password is the first 13 characters of the encoded seed text, not of the
            // decoded bytes, so it stays printable.
            val password = encodedSeed.substring(0, 13)

            // Bytes 12..15 give the SSID suffix
            val ssidNumber = (seed[12].toLong() and 0xffL) * base * base * base +
                    (seed[13].toLong() and 0xffL) * base * base +
                    (seed[14].toLong() and 0xffL) * base +
                    (seed[15].toLong() and 0xffL)
            // With hash "abcdefg" and suffix value 123, the SSID is "abcde123".
            val ssid = hash + String.format("%d", ssidNumber % 100000000L)

            wifi = if (ssid.isNotEmpty()) WifiModel(ssid, password, "") else null
            ble = if (passKey.isNotEmpty()) BleModel(passKey) else null
            OMUtility.writeLog("SSID:$ssid, PASSWORD:****, PassKey: ****")
        } catch (e: Exception) {
            OMUtility.writeLog("QR code parsing error:$e")
        }

        // Both models are required; a partly parsed seed is treated as invalid.
        if (wifi != null && ble != null) {
            val qrInfo = QrCodeModel(0L, http, wifi, ble)
            OMUtility.writeLogV("QrCodeResultParser", "parse success. $qrInfo")
            return qrInfo
        }
        OMUtility.writeLogV("QrCodeResultParser", "parse failed.")
        return null
    }
}
