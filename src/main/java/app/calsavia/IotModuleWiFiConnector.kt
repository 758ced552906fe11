/*
 * Drives an IoT module's setup over the module's own Wi-Fi access point: joining that network,
 * sending HTTP requests to the module, and leaving again. Each request method launches a coroutine
 * in this class's main-thread scope, awaits a Retrofit call from service through collectRequest,
 * and hands a ConnectResult plus an optional mapped value to the caller's completion. Joining and
 * removing networks is done through wifiAccess, whose own scope and job run the connect attempt,
 * so disconnect and cleanup can cancel it. getProfile stores the profile that regist later reads,
 * so the profile must be fetched before registration.
 */
package app.calsavia

import android.content.Context
import android.os.Build
import app.iot.model.ConnectResult
import app.iot.model.DeviceProfile
import app.iot.model.ModuleStatus
import app.iot.model.ResultCode
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.iotModule.wifi.SoftAccessPointService
import com.zennolor.onboardingmanager.model.OMWiFiData
import com.zennolor.onboardingmanager.toDeviceProfile
import com.zennolor.onboardingmanager.toMacAddressString
import com.zennolor.onboardingmanager.toModuleStatus
import com.zennolor.onboardingmanager.toSecurityTypeString
import com.zennolor.onboardingmanager.toWiFiDataList
import java.net.SocketTimeoutException
import java.util.NoSuchElementException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import retrofit2.Call
import retrofit2.Response
import retrofit2.awaitResponse

/**
 * Concrete implementation of [SoftAccessPointManager]
 */
open class IotModuleWiFiConnector(context: Context) : SoftAccessPointManager(context) {
    /**
     * Parent job of every coroutine started by launch in this class.
     */
    private val job = Job()

    /**
     * Completions run on the main thread. Cleanup cancels job's children: any request still in
     * flight is dropped, and its completion is then never called; the scope stays usable.
     */
    override val coroutineContext: CoroutineContext get() = Dispatchers.Main + job

    /**
     * Set by each getProfile completion, and set to null when that request fails or has no body;
     * regist reads its hashGuid.
     */
    var profile: DeviceProfile? = null

    /**
     * Like the other request methods, a success carries the HTTP status code, and a failed call
     * gives the failure result and a null value.
     */
    override fun getMacAddr(completion: (ConnectResult, String?) -> Unit) {
        launch {
            service.getMacAddr().collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = { it.body()?.toMacAddressString() },
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, v, _ ->
                completion(result, v)
            }
        }
    }

    /**
     * Reports through the listener rather than calling completion directly: at once when Wi-Fi is
     * off (failure) or the phone is already on the target access point, otherwise after a
     * background attempt.
     */
    override fun connect2(isNetworkSpecified: Boolean, deviceFound: () -> Unit, completion: (ConnectResult) -> Unit) {
        // Progress is not passed on to the caller.
        val onProgressUpdate: (Int) -> Unit = {}
        OMUtility.writeLog("connect to SoftAp")
        val listener = WifiPermitListener(onProgressUpdate, completion)
        // Network name and password are read once here, so the launched attempt uses the values
        // current at call time.
        val ssid = selectedSsid
        val pwd = lastMessage
        OMUtility.writeLogD(WiFiAccessTag.TAG, "connect()")
        if (!wifiAccess.wifiManager.isWifiEnabled) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "connect: WiFi is not valid")
            listener.onResult(wifiAccess.context, false)
            return
        }
        // Falls back to the network bound to the process when no active network is reported.
        val currentNetwork = wifiAccess.connectivityManager.activeNetwork ?: wifiAccess.connectivityManager.boundNetworkForProcess
        val isConnectedUserSpecifiedNetwork = wifiAccess.isConnectedToSsid(ssid, currentNetwork)
        if (isConnectedUserSpecifiedNetwork) {
            OMUtility.writeLogD(WiFiAccessTag.TAG, "connect: Already connected to the target device")
            // From Android 10 (Q) on, being on the network is enough; older versions must also
            // bind the process to it below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                listener.onResult(wifiAccess.context, true)
                return
            }

            // The binding is checked by reading it back from the connectivity manager rather than
            // by trusting result1.
            val result1 = wifiAccess.bindSoftApNetwork2(ssid)
            OMUtility.writeLogD(WiFiAccessTag.TAG, "bindSoftApNetwork: $result1")
            val currentForProcess = wifiAccess.connectivityManager.boundNetworkForProcess
            val result2 = currentForProcess?.let { wifiAccess.isSoftApNetwork(it, ssid) } ?: false
            OMUtility.writeLogD(WiFiAccessTag.TAG, "isBindingSoftApNetwork: $result2")
            // If the binding did not take, control falls through to a full connect attempt.
            if (result2) {
                listener.onResult(wifiAccess.context, true)
                return
            }
        }
        // The job is stored on wifiAccess so that disconnect can cancel an attempt that is still
        // running.
        wifiAccess.job = wifiAccess.launch {
            connect(wifiAccess, ssid, pwd, listener, 6, 5000L)
        }
    }

    override fun getStatus(completion: (ConnectResult, ModuleStatus?) -> Unit) {
        launch {
            service.getStatus().collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = { it.body()?.toModuleStatus() },
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, v, _ ->
                completion(result, v)
            }
        }
    }

    /**
     * Runs PermitRequestCoroutine in this class's scope, so cleanup cancels it like the other
     * requests.
     */
    override fun permitRequest(completion: (ConnectResult) -> Unit) {
        launch {
            PermitRequestCoroutine(completion)
        }
    }

    /**
     * Leaves the access point and waits up to 30 s until a validated network is back (the phone
     * returns to [ssid], the network it was on before setup).
     */
    fun disconnect(ssid: String, completion: (ConnectResult) -> Unit) {
        launch {
            // Stops a connect attempt still in progress, so it cannot rejoin the access point
            // after it is removed.
            wifiAccess.job?.cancel()
            // Removes the network chosen for setup, not the ssid argument, which is only logged.
            wifiAccess.removeNetwork2(selectedSsid)
            // Checks once a second; the block yields true once the active network is validated and
            // null after 30 s. For example, validation on the fourth check ends the wait after
            // about 3 s with SUCCESS.
            val connected = withTimeoutOrNull(30_000L) {
                while (!wifiAccess.isWifiValidated(wifiAccess.connectivityManager.activeNetwork)) {
                    delay(1000L)
                }
                true
            }
            OMUtility.writeLogD(WiFiAccessTag.TAG, "disconnect: back on a network (was $ssid): $connected")
            // Only a true result counts as success; the null from the timeout maps to TIMEOUT.
            completion(ConnectResult(if (connected == true) ResultCode.SUCCESS else ResultCode.TIMEOUT))
        }
    }

    /**
     * Manual destroy
     */
    open fun cleanup() {
        OMUtility.writeLogD(ConnectorLogTag.TAG, "Cleanup..")
        coroutineContext.cancelChildren()
        OMUtility.writeLogD(WiFiAccessTag.TAG, "Cleanup..")
        // Also stops a connect attempt that is running in wifiAccess's scope.
        wifiAccess.coroutineContext.cancelChildren()
        // Below Q, the saved access point is removed only if the phone is still on it; from Q on,
        // nothing is removed here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Without a saved network name there is nothing to check or remove.
            if (wifiAccess.ssid == null) {
                return
            }
            val currentNetwork = wifiAccess.connectivityManager.activeNetwork ?: wifiAccess.connectivityManager.boundNetworkForProcess
            if (wifiAccess.isConnectedToSsid(wifiAccess.ssid!!, currentNetwork)) {
                wifiAccess.removeNetwork2(wifiAccess.ssid!!)
            }
        }
    }

    override fun getSecurityType(ssid: String, completion: (ConnectResult, String?) -> Unit) {
        launch {
            // OMUtility wraps the SSID into the request parameter; the reply body is mapped to a
            // security type string, which is null when the body is absent.
            service.getSecurityType(OMUtility.createGetSecurityTypeParameter(ssid)).collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = { it.body()?.toSecurityTypeString() },
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, v, _ ->
                completion(result, v)
            }
        }
    }

    override fun ssidPskSetup(ssid: String, psk: String, encryption: String, completion: (ConnectResult) -> Unit) {
        launch {
            // The body is a CREDENTIAL= line ending in CRLF, built from the SSID, key and
            // encryption; only the result reaches the caller.
            service.ssidPskSetup("CREDENTIAL=" + OMUtility.createCredential(ssid, psk, encryption) + "\r\n").collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = {},
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, _, _ ->
                completion(result)
            }
        }
    }

    override fun getProfile(completion: (ConnectResult, DeviceProfile?) -> Unit) {
        launch {
            service.getProfile().collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = { it.body()?.toDeviceProfile() },
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, v, _ ->
                profile = v
                // profile is stored before completion runs, so the caller may call regist from
                // inside this completion.
                completion(result, v)
            }
        }
    }

    override fun regist(completion: (ConnectResult) -> Unit) {
        launch {
            // Sends a HASHGUID= line ending in CRLF, holding the hashGuid of the profile last
            // fetched by getProfile.
            service.regist("HASHGUID=" + profile?.hashGuid + "\r\n").collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = {},
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, _, _ ->
                completion(result)
            }
        }
    }

    override fun staConnect(completion: (ConnectResult) -> Unit) {
        launch {
            // No request body is sent; only the result is reported.
            service.staConnect().collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = {},
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, _, _ ->
                completion(result)
            }
        }
    }

    override fun startRegMode(completion: (ConnectResult) -> Unit) {
        launch {
            // Same shape as staConnect: no request body, and only the result reaches the caller.
            service.startRegMode().collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = {},
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, _, _ ->
                completion(result)
            }
        }
    }

    override fun getSsidList(completion: (ConnectResult, List<OMWiFiData>?) -> Unit) {
        launch {
            // The body is turned into a list of OMWiFiData; the list is null when the body is
            // absent or the call failed.
            service.getSsidList().collectRequest(
                successMapper = { ConnectResult(ResultCode.SUCCESS, it.code()) },
                valueMapper = { it.body()?.toWiFiDataList() },
                unitHandler = {},
                errorMapper = ::toFailureResult
            ) { result, v, _ ->
                completion(result, v)
            }
        }
    }
}

/**
 * Sorts a failure by type: a socket or coroutine timeout becomes TIMEOUT, NoSuchElementException
 * becomes NOT_FOUND, and anything else becomes EXCEPTION. errorCode is code when one is given,
 * otherwise the exception text. collectRequest always passes null, so a SocketTimeoutException
 * gives TIMEOUT with that exception's toString() as errorCode.
 */
internal fun toFailureResult(e: Throwable, code: String?) =
    ConnectResult(
        when (e) {
            is SocketTimeoutException, is TimeoutCancellationException -> ResultCode.TIMEOUT
            is NoSuchElementException -> ResultCode.NOT_FOUND
            else -> ResultCode.EXCEPTION
        },
        errorCode = code ?: e.toString()
    )

/**
 * Runs the call as a flow and hands the mapped result to [action].
 */
internal suspend fun <T, V> Call<T>.collectRequest(
    successMapper: (Response<T>) -> ConnectResult,
    valueMapper: (Response<T>) -> V?,
    unitHandler: (Response<T>) -> Unit,
    errorMapper: (Throwable, String?) -> ConnectResult,
    action: (ConnectResult, V?, Unit?) -> Unit
) {
    // Emits exactly one triple, so action runs once for each call.
    flow<Triple<ConnectResult, V?, Unit?>> {
        emit(
            try {
                val response = awaitResponse()
                // awaitResponse returns non-2xx responses instead of throwing, so they reach
                // successMapper. The third element is the unitHandler result, and it is null only
                // on failure.
                Triple(successMapper(response), valueMapper(response), unitHandler(response))
            } catch (e: Throwable) {
                // errorMapper gets no status code here, since there is no response to take one
                // from.
                Triple(errorMapper(e, null), null, null)
            }
        )
    }.collect { (result, value, unit) -> action(result, value, unit) }
}
