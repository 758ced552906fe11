/*
 * Runs one BLE onboarding session with a module. connect scans for the device, reports it, and
 * then connects either directly or, when the provider requires a secure link, through
 * ConnectCallback. Every request method launches a coroutine on the main dispatcher under one
 * shared job. Each one first registers a waiter for "ACTION_DATA_AVAILABLE", with an optional
 * timeout and a mapper that turns the reply body into a typed value, and only then writes its
 * command to the control point. The profile returned by getProfile is kept in deviceProfile for
 * regist, so getProfile should answer before regist runs.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import android.content.Context
import com.zennolor.onboardingmanager.IntermediateCertificateAuthority
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.asPem
import com.zennolor.onboardingmanager.model.OMWiFiData
import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile
import app.iot.model.ModuleStatus
import app.iot.model.ResultCode
import java.io.IOException
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class IotModuleBleConnector(context: Context, bleServiceProvider: BleServiceProvider) : BleModuleBase(context, bleServiceProvider), BleTransport {
    // Context、provider のインスタンスを保持
    private val moduleContext = context
    private val provider = bleServiceProvider

    /**
     * Set by ProfileCallback when getProfile answers and read by regist for HASHGUID; stays null
     * until then.
     */
    private var _deviceProfile:DeviceProfile? = null
    var deviceProfile:DeviceProfile?
    get() = _deviceProfile
    set(newValue) {
        _deviceProfile = newValue
    }

    // 本クラスのコルーチンのCancel を一括で管理するためのJob
    private val job = Job()

    // BleTransport.connect 実装 (接続処理)
    override fun connect(
        autoConnect: Boolean,
        deviceFound: () -> Unit,
        completion: (ConnectResult) -> Unit) {
        OMUtility.writeLogD(BleLogTags.tag, "connectionState: ${provider.connectionState}")

        // BLE が無効な場合は即時 NotFound
        if (!provider.isEnabled) {
            OMUtility.writeLogD(BleLogTags.tag, "Bluetooth is not valid")

            // Reported synchronously on the caller's thread before any coroutine starts. It is the
            // only failure built here that carries an errorMessage.
            val result = ConnectResult(
                ResultCode.NOT_FOUND,
                errorMessage = "Bluetooth is not valid"
            )
            completion(result)
            return
        }

        // scan → connect
        launch {
            // BLE デバイスのスキャン
            val device = try {
                provider.scanAsync(autoConnect)
            } catch (e: Throwable) {
                // Cancel による失敗は失敗ではない
                if (e is CancellationException) {
                    OMUtility.writeLogW(BleLogTags.tag, "Scan cancelled")
                    // Returns without calling completion, so a cancelled scan reports nothing to
                    // the caller.
                    return@launch
                }

                // 当該デバイスが見つからない
                if (e is NoSuchElementException) {
                    // NoSuchElementException and every other error differ only in log level; both
                    // reach the same NOT_FOUND answer below, which has no errorMessage.
                    OMUtility.writeLogD(BleLogTags.tag, "Device not found")
                } else {
                    OMUtility.writeLogW(BleLogTags.tag, e.toString())
                }

                // 接続失敗回答
                completion(ConnectResult(ResultCode.NOT_FOUND))
                return@launch
            }

            OMUtility.writeLogD(BleLogTags.tag, "A device with address:[${device.address}] was found")

            // デバイス検出を通知
            deviceFound()

            // BLE 接続を行う
            OMUtility.writeLogD(BleLogTags.tag, "secureRequired: ${provider.secureRequired}")
            // With secureRequired, ConnectCallback receives the provider's result first and passes
            // failures on unchanged. Otherwise completion receives the provider's result directly.
            if (provider.secureRequired) {
                // Pairing 必須
                provider.connect(device, ConnectCallback(provider, completion, this@IotModuleBleConnector))
            } else {
                // Pairing 不要
                provider.connect(device, completion)
            }
        }
    }

    override fun getMacAddr(completion: (ConnectResult, String?) -> Unit) {
        // No timeout argument is given, so the default of onAwait's timeout parameter applies.
        launch {
            provider.onAwait("ACTION_DATA_AVAILABLE", dataFactory = MacAddressMapper, completion = completion)
            provider.writeControlPoint("GetMacAddr")
        }
    }

    override fun getProfile(completion: (ConnectResult, DeviceProfile?) -> Unit) {
        launch {
            // ProfileCallback stores the mapped profile on this connector before forwarding it,
            // and regist later reads that stored profile.
            provider.onAwait("ACTION_DATA_AVAILABLE", 30000, ProfileMapper, ProfileCallback(this@IotModuleBleConnector, completion))
            provider.writeControlPoint("GetProfile")
        }
    }

    override fun getStatus(completion: (ConnectResult, ModuleStatus?) -> Unit) {
        launch {
            provider.onAwait("ACTION_DATA_AVAILABLE", 30000, StatusMapper, completion)
            provider.writeControlPoint("GetStatus")
        }
    }

    @Throws(IOException::class)
    override fun readDeviceCertificate(): ByteArray {
        // Synchronous and outside the coroutine scope. It reads the certificate stream as text,
        // closes both the stream and the reader through use, and returns the asPem result; read
        // errors surface as IOException.
        val stream = IntermediateCertificateAuthority.getCertificate(moduleContext)
        return stream.use {
            val reader = it.bufferedReader()
            reader.use { r -> r.readText().asPem() }
        }
    }

    override fun getSecurityType(ssid: String, completion: (ConnectResult, String?) -> Unit) {
        launch {
            provider.onAwait("ACTION_DATA_AVAILABLE", dataFactory = SecurityTypeMapper, completion = completion)
            // The SSID to look up travels as the command parameter built by
            // createGetSecurityTypeParameter.
            provider.writeControlPoint("GetSecurityType", OMUtility.createGetSecurityTypeParameter(ssid))
        }
    }

    override fun getSsidList(completion: (ConnectResult, List<OMWiFiData>?) -> Unit) {
        launch {
            provider.onAwait("ACTION_DATA_AVAILABLE", dataFactory = SsidListMapper, completion = completion)
            provider.writeControlPoint("GetSsidList")
        }
    }

    override fun ssidPskSetup(ssid: String, psk: String, encryption: String, completion: (ConnectResult) -> Unit) {
        launch {
            // There is no mapper, so completion gets only the ConnectResult; the payload is one
            // CREDENTIAL line ending in CRLF.
            provider.onAwait("ACTION_DATA_AVAILABLE", completion = completion)
            provider.writeControlPoint("SsidPskSetup", "CREDENTIAL=${OMUtility.createCredential(ssid, psk, encryption)}\r\n")
        }
    }

    override fun staConnect(completion: (ConnectResult) -> Unit) {
        launch {
            provider.onAwait("ACTION_DATA_AVAILABLE", 30000, completion)
            provider.writeControlPoint("STAConnect")
        }
    }

    override fun getSignature(nonce:String, completion: (ConnectResult, Map<String, String>?) -> Unit) {
        launch {
            // Auth requests use their own await/write pair. The value from
            // authResponseWithParamType is registered with the waiter first, then the value from
            // authRequestWithParamType writes the command with its parameter map.
            val responseCoroutine = provider.authResponseWithParamType
            provider.onAuthAwait("ACTION_DATA_AVAILABLE", 30000, responseCoroutine, completion )
            val requestCoroutine = provider.authRequestWithParamType
            provider.writeControlPointInAuth(requestCoroutine, "getSignature", mapOf("nonce" to nonce))
        }
    }

    override fun sendParameter(mv:String, kc: String,completion: (ConnectResult) -> Unit) {
        launch {
            // Unlike getSignature, no response value is passed to onAuthAwait here, and completion
            // takes only a ConnectResult.
            provider.onAuthAwait("ACTION_DATA_AVAILABLE", 30000, completion )
            val requestCoroutine = provider.authRequestWithParamType
            provider.writeControlPointInAuth(requestCoroutine, "sendParameter" , mapOf("av" to mv, "kc" to kc))
        }
    }

    override fun getCertificate(completion: (ConnectResult, Map<String, String>?) -> Unit) {
        launch {
            val responseCoroutine = provider.authResponseWithParamType
            // This wait is 30000 ms, the same as the other auth requests.
            provider.onAuthAwait("ACTION_DATA_AVAILABLE",30000, responseCoroutine, completion )
            val requestCoroutine = provider.authRequestWithParamType
            // No parameter map is sent with this command.
            provider.writeControlPointInAuth(requestCoroutine, "getCertificate", null )
        }
    }


    override fun startRegMode(completion:(ConnectResult)->Unit) {
        launch {
            provider.onAwait("ACTION_DATA_AVAILABLE", 30000, completion)
            provider.writeControlPoint("StartRegMode")
        }
    }

    override fun regist(completion:(ConnectResult)->Unit) {
        launch {
            // getProfile で取得したプロファイルの hashGuid を使用
            provider.onAwait("ACTION_DATA_AVAILABLE", 60000, completion)
            // Waits 60000, twice the other timed commands. If deviceProfile or its hashGuid is
            // null, the string template writes the text "HASHGUID=null".
            provider.writeControlPoint("Regist", "HASHGUID=${deviceProfile?.hashGuid}\r\n")
        }

    }

    // ---------------------------
    // Etc / Internal implementation
    // ---------------------------

    // コルーチンの CoroutineScope / CoroutineContext のオーバーライド
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    // キャンセル処理
    fun cleanup() {
        OMUtility.writeLogD(BleLogTags.tag, "Cleanup..")
        // Cancels the running requests; the scope stays usable for the next setup.
        coroutineContext.cancelChildren()
        // Provider-side cleanup runs after the local requests are cancelled; deviceProfile is left
        // as it is.
        provider.cleanUp()
    }

}
