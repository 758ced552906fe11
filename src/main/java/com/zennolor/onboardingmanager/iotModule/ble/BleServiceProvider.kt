/*
 * Drives one Bluetooth LE session with a peripheral: filtered scanning, connecting, MTU exchange,
 * service discovery and indications on a status characteristic. Requests are Moshi JSON, either
 * RequestData or Auth messages, optionally encrypted with the delegated CustomAuthenticationAlgo.
 * They are split into MTU-sized pages in txQueue and written one at a time to the control point,
 * each write callback releasing the next page. Replies are reassembled in rxQueue, decrypted once
 * authenticated, and published as Messages on responseDispatcher. The onAwait overloads filter
 * that flow by action under a timeout and turn the reply into a ConnectResult. connect must run
 * first because it sets responseDispatcher, and a wait should be registered before the request
 * whose reply it expects.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.ScanCallback
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.bluetooth.le.ScanSettings
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.ParcelUuid
import app.iot.model.ConnectResult
import app.iot.model.ResultCode
import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.toBytes
import com.zennolor.onboardingmanager.toByteArray
import com.zennolor.onboardingmanager.toHexString
import com.zennolor.onboardingmanager.toUuid
import com.squareup.moshi.Json
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.nio.ByteBuffer
import java.security.SecureRandom
import java.util.LinkedList
import java.util.NoSuchElementException
import java.util.UUID
import java.util.concurrent.ConcurrentLinkedQueue
import kotlin.coroutines.CoroutineContext

/**
 * Acts as a CoroutineScope over Dispatchers.Default plus its own Job, so every launch below
 * (connect, onAwait) is a child that cleanUp can cancel together. It also implements
 * CustomAuthenticationAlgo by forwarding to the supplied authenticationAlgo.
 */
@Suppress("EXPERIMENTAL_API_USAGE")
open class BleServiceProvider(internal val context: Context, private val authenticationAlgo: CustomAuthenticationAlgo) :
    CoroutineScope, CustomAuthenticationAlgo by authenticationAlgo {

    /**
     * Parent of all coroutines launched here; cleanUp cancels only its children, so the Job itself
     * stays active and the provider can connect again afterwards.
     */
    private val job = Job() // CoroutineScopeサポートの為

    /**
     * Set to CONNECTING by connectFlow right after connectGatt, to CONNECTED or DISCONNECTED from
     * the GATT callback, and back to DISCONNECTED in awaitClose; connect, disconnect and the
     * characteristic helpers gate on it.
     */
    var connectionState = BluetoothProfile.STATE_DISCONNECTED
        internal set

    /**
     * Resolved on first use from the system BluetoothManager; null where the device has no
     * Bluetooth adapter, which the entry points check before touching GATT.
     */
    private val bluetoothAdapter: BluetoothAdapter? by lazy(LazyThreadSafetyMode.NONE) {
        val bluetoothManager =
            context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        bluetoothManager.adapter
    }

    /**
     * Current GATT client, set by connectFlow and cleared in its awaitClose only while it still
     * refers to that same connection.
     */
    internal var bluetoothGatt: BluetoothGatt? = null
    private var scanJob: Job? = null
    /**
     * Coroutine started by connect that owns the shared response flow; cancelling it ends the
     * collection of connectFlow and so closes the GATT.
     */
    internal var connectJob: Job? = null

    /**
     * Each of these getters builds a fresh Moshi ParameterizedType, with this class as owner, for
     * AuthRequestData or AuthResponseData over Unit, a String map or a list of String maps.
     * AuthProtocolAdapterFactory compares the requested type against them with ==, so callers
     * should pass these properties as requestType or responseType to get the hand-written
     * adapters.
     */
    val authRequestType: ParameterizedType
        get() = Types.newParameterizedTypeWithOwner(this::class.java, AuthRequestData::class.java, Unit::class.java)
    val authRequestWithParamType: ParameterizedType
        get() = Types.newParameterizedTypeWithOwner(
            this::class.java,
            AuthRequestData::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        )
    val authRequestWithParamListType: ParameterizedType
        get() = Types.newParameterizedTypeWithOwner(
            this::class.java,
            AuthRequestData::class.java,
            Types.newParameterizedType(
                List::class.java,
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            )
        )
    val authResponseWithParamType: ParameterizedType
        get() = Types.newParameterizedTypeWithOwner(
            this::class.java,
            AuthResponseData::class.java,
            Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
        )
    val authResponseWithParamListType: ParameterizedType
        get() = Types.newParameterizedTypeWithOwner(
            this::class.java,
            AuthResponseData::class.java,
            Types.newParameterizedType(
                List::class.java,
                Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
            )
        )

    /**
     * Inner so it can read the type properties of this instance. Maps each of the five
     * parameterized auth types, plus the AuthResponseDataWithoutParam class, to its hand-written
     * adapter; returning null for anything else lets Moshi try the next factory.
     */
    inner class AuthProtocolAdapterFactory : JsonAdapter.Factory {
        override fun create(type: Type, annotations: MutableSet<out Annotation>, moshi: Moshi): JsonAdapter<*>? =
            when {
                type == authRequestType -> AuthRequestAdapter(moshi)
                type == authRequestWithParamType -> AuthRequestWithParamAdapter(moshi)
                type == authRequestWithParamListType -> AuthRequestWithParamListAdapter(moshi)
                type == AuthResponseDataWithoutParam::class.java -> AuthResponseAdapter(moshi)
                type == authResponseWithParamType -> AuthResponseWithParamAdapter(moshi)
                type == authResponseWithParamListType -> AuthResponseWithParamListAdapter(moshi)
                else -> null
            }
    }

    /**
     * Non-auth request written by prepareRequest, with type defaulting to MapHttp and body to
     * CRLF; ResponseData is the reply decoded by the ResponseData onAwait, with status_code read
     * into statusCode.
     */
    data class RequestData(val type: String = "MapHttp", val cmd: String, val body: String? = "\r\n")
    data class ResponseData(@Json(name = "status_code") val statusCode: String, val body: String? = "\r\n")

    /**
     * Requests carry type Auth, a cmd and an optional param of type T; responses carry a boolean
     * result, an optional param and error_code, while AuthResponseDataWithoutParam is the shape
     * used when no param is expected.
     */
    data class AuthRequestData<T>(val type: String = "Auth", val cmd: String, val param: T?)
    data class AuthResponseData<T>(val result: Boolean, val param: T?, @Json(name = "error_code") val errorCode: String?)
    data class AuthResponseDataWithoutParam(val result: Boolean, @Json(name = "error_code") val errorCode: String?)

    /**
     * fromJson accepts only the keys type and cmd, throwing IllegalStateException on any other key
     * and NullPointerException through !! when either is missing; toJson writes type and, when
     * present, cmd, and never a param.
     */
    class AuthRequestAdapter(val moshi: Moshi) : JsonAdapter<AuthRequestData<Unit>>() {
        override fun fromJson(reader: JsonReader): AuthRequestData<Unit> {
            reader.beginObject()
            var cmd: String? = null
            var type: String? = null
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "type" -> type = reader.nextString()
                    "cmd" -> cmd = reader.nextString()
                    else -> throw IllegalStateException()
                }
            }
            reader.endObject()
            return AuthRequestData(type!!, cmd!!, null)
        }

        override fun toJson(writer: JsonWriter, value: AuthRequestData<Unit>?) {
            writer.beginObject()
            writer.name("type")
            writer.value(value?.type)
            if (value?.cmd != null) {
                writer.name("cmd")
                writer.value(value.cmd)
            }
            writer.endObject()
        }
    }

    class AuthRequestWithParamAdapter(val moshi: Moshi) : JsonAdapter<AuthRequestData<Map<String, String>>>() {
        override fun fromJson(reader: JsonReader): AuthRequestData<Map<String, String>> {
            reader.beginObject()
            var cmd: String? = null
            var type: String? = null
            var param: Map<String, String>? = null
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "type" -> type = reader.nextString()
                    "cmd" -> cmd = reader.nextString()
                    "param" -> {
                        // The param object is read as a single name/value pair, after which
                        // endObject requires the object to be closed.
                        reader.beginObject()
                        param = mapOf(reader.nextName() to reader.nextString())
                        reader.endObject()
                    }
                    else -> throw IllegalStateException()
                }
            }
            reader.endObject()
            return AuthRequestData(type!!, cmd!!, param)
        }

        /**
         * Writes type, then cmd and param when present, each param entry becoming a string field
         * of a nested object.
         */
        override fun toJson(writer: JsonWriter, value: AuthRequestData<Map<String, String>>?) {
            writer.beginObject()
            writer.name("type")
            writer.value(value?.type)
            if (value?.cmd != null) {
                writer.name("cmd")
                writer.value(value.cmd)
            }
            if (value?.param != null) {
                writer.name("param")
                writer.beginObject()
                for (entry in value.param.entries) {
                    writer.name(entry.key)
                    writer.value(entry.value)
                }
                writer.endObject()
            }
            writer.endObject()
        }
    }

    /**
     * Like the map variant, but param is a JSON array of objects; each object contributes one
     * name/value pair to the list, and an empty array yields an empty list rather than null.
     */
    class AuthRequestWithParamListAdapter(val moshi: Moshi) : JsonAdapter<AuthRequestData<List<Map<String, String>>>>() {
        override fun fromJson(reader: JsonReader): AuthRequestData<List<Map<String, String>>> {
            reader.beginObject()
            var cmd: String? = null
            var type: String? = null
            var param: MutableList<Map<String, String>>? = null
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "type" -> type = reader.nextString()
                    "cmd" -> cmd = reader.nextString()
                    "param" -> {
                        reader.beginArray()
                        param = ArrayList()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            param.add(mapOf(reader.nextName() to reader.nextString()))
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    else -> throw IllegalStateException()
                }
            }
            reader.endObject()
            return AuthRequestData(type!!, cmd!!, param)
        }

        override fun toJson(writer: JsonWriter, value: AuthRequestData<List<Map<String, String>>>?) {
            writer.beginObject()
            writer.name("type")
            writer.value(value?.type)
            if (value?.cmd != null) {
                writer.name("cmd")
                writer.value(value.cmd)
            }
            if (value?.param != null) {
                writer.name("param")
                writer.beginArray()
                for (map in value.param ?: emptyList()) {
                    writer.beginObject()
                    // Only the first entry of each map is written; an empty map makes first()
                    // throw NoSuchElementException.
                    val entry = map.entries.first()
                    writer.name(entry.key)
                    writer.value(entry.value)
                    writer.endObject()
                }
                writer.endArray()
            }
            writer.endObject()
        }
    }

    /**
     * Reads result and error_code only; a missing result throws NullPointerException through !!, a
     * missing error_code stays null, and any other key throws IllegalStateException.
     */
    class AuthResponseAdapter(val moshi: Moshi) : JsonAdapter<AuthResponseDataWithoutParam>() {
        override fun fromJson(reader: JsonReader): AuthResponseDataWithoutParam {
            reader.beginObject()
            var result: Boolean? = null
            var errorCode: String? = null
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "result" -> result = reader.nextBoolean()
                    "error_code" -> errorCode = reader.nextString()
                    else -> throw IllegalStateException()
                }
            }
            reader.endObject()
            return AuthResponseDataWithoutParam(result!!, errorCode)
        }

        override fun toJson(writer: JsonWriter, value: AuthResponseDataWithoutParam?) {
            writer.beginObject()
            writer.name("result")
            writer.value(value?.result)
            if (value?.errorCode != null) {
                writer.name("error_code")
                writer.value(value.errorCode)
            }
            writer.endObject()
        }
    }

    class AuthResponseWithParamAdapter(val moshi: Moshi) : JsonAdapter<AuthResponseData<Map<String, String>>>() {
        override fun fromJson(reader: JsonReader): AuthResponseData<Map<String, String>> {
            reader.beginObject()
            var result: Boolean? = null
            var param: Map<String, String>? = null
            var errorCode: String? = null
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "result" -> result = reader.nextBoolean()
                    "param" -> {
                        reader.beginObject()
                        // Collects every pair of the param object with buildMap, so an empty
                        // object yields an empty map.
                        param = buildMap { while (reader.hasNext()) put(reader.nextName(), reader.nextString()) }
                        reader.endObject()
                    }
                    "error_code" -> errorCode = reader.nextString()
                    else -> throw IllegalStateException()
                }
            }
            reader.endObject()
            return AuthResponseData(result!!, param, errorCode)
        }

        override fun toJson(writer: JsonWriter, value: AuthResponseData<Map<String, String>>?) {
            writer.beginObject()
            writer.name("result")
            writer.value(value?.result)
            if (value?.param != null) {
                writer.name("param")
                writer.beginObject()
                // Only the first param entry is written back out.
                val entry = value.param.entries.first()
                writer.name(entry.key)
                writer.value(entry.value)
                writer.endObject()
            }
            if (value?.errorCode != null) {
                writer.name("error_code")
                writer.value(value.errorCode)
            }
            writer.endObject()
        }
    }

    /**
     * Response counterpart of AuthRequestWithParamListAdapter: param is an array of single-pair
     * objects, while result and error_code are handled as in AuthResponseAdapter.
     */
    class AuthResponseWithParamListAdapter(val moshi: Moshi) : JsonAdapter<AuthResponseData<List<Map<String, String>>>>() {
        override fun fromJson(reader: JsonReader): AuthResponseData<List<Map<String, String>>> {
            reader.beginObject()
            var result: Boolean? = null
            var param: MutableList<Map<String, String>>? = null
            var errorCode: String? = null
            while (reader.hasNext()) {
                when (reader.nextName()) {
                    "result" -> result = reader.nextBoolean()
                    "param" -> {
                        reader.beginArray()
                        param = ArrayList()
                        while (reader.hasNext()) {
                            reader.beginObject()
                            param.add(mapOf(reader.nextName() to reader.nextString()))
                            reader.endObject()
                        }
                        reader.endArray()
                    }
                    "error_code" -> errorCode = reader.nextString()
                    else -> throw IllegalStateException()
                }
            }
            reader.endObject()
            return AuthResponseData(result!!, param, errorCode)
        }

        override fun toJson(writer: JsonWriter, value: AuthResponseData<List<Map<String, String>>>?) {
            writer.beginObject()
            writer.name("result")
            writer.value(value?.result)
            if (value?.param != null) {
                writer.name("param")
                writer.beginArray()
                for (map in value.param ?: emptyList()) {
                    writer.beginObject()
                    val entry = map.entries.first()
                    writer.name(entry.key)
                    writer.value(entry.value)
                    writer.endObject()
                }
                writer.endArray()
            }
            if (value?.errorCode != null) {
                writer.name("error_code")
                writer.value(value.errorCode)
            }
            writer.endObject()
        }
    }

    /**
     * Default dispatcher, so the completions passed to connect and onAwait run on a background
     * thread rather than the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Default + job

    /**
     * generateNonce, generateKeyPair, generateCommonKey and the members at the end of the class
     * forward to authenticationAlgo, so key material such as commonKey and the authenticated flag
     * live there.
     */
    override fun generateNonce(): ByteArray = authenticationAlgo.generateNonce()

    /**
     * Launched in GlobalScope, so cancelChildren below does not cancel cleanUp itself. It
     * disconnects any GATT and waits 400 ms before cancelling every child of job: connectJob,
     * pending onAwait waits and their timeouts. Cancelling connectJob stops the collection of
     * connectFlow, whose awaitClose then closes the GATT and clears bluetoothGatt.
     */
    fun cleanUp() {
        OMUtility.writeLogD(TAG, "Cleanup..")
        GlobalScope.launch(Dispatchers.Default) {
            OMUtility.writeLogD(TAG, "connectionState: $connectionState")
            bluetoothGatt?.let {
                it.disconnect()
                delay(400)
            }
            OMUtility.writeLogD(TAG, "Cancel all")
            this@BleServiceProvider.coroutineContext.cancelChildren()
        }
    }

    override fun generateKeyPair(wv: ByteArray, mv: ByteArray, ks: ByteArray): Boolean {
        return authenticationAlgo.generateKeyPair(wv, mv, ks)
    }

    override fun generateCommonKey(ks: ByteArray, kc: ByteArray, ekc: ByteArray): Boolean =
        authenticationAlgo.generateCommonKey(ks, kc, ekc)

    /**
     * Asks the GATT to disconnect; the DISCONNECTED callback in connectFlow then closes the flow.
     * With no adapter or no GATT it only logs and returns. When not yet connected, for example
     * while still CONNECTING, it also cancels connectJob, which closes the GATT through
     * awaitClose.
     */
    fun disconnect() {
        OMUtility.writeLogD(TAG, "disconnect()")
        bluetoothAdapter?.let { bluetoothGatt?.disconnect() ?: run {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }} ?: run {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            OMUtility.writeLogW(TAG, "Not connected")
            if (connectJob?.isActive == true) {
                connectJob?.cancel()
            }
        }
    }

    /**
     * Starts service discovery on the current GATT, with the result arriving in
     * onServicesDiscovered; connectFlow already does this after the MTU exchange.
     */
    fun discoverServices() {
        bluetoothAdapter?.let { bluetoothGatt?.discoverServices() ?: run {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
        }} ?: run {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
        }
    }

    /**
     * False when there is no adapter or Bluetooth is switched off.
     */
    val isEnabled: Boolean
        get() {
            val adapter = bluetoothAdapter
            return adapter != null && adapter.isEnabled
        }

    val isConnected: Boolean
        get() = connectionState == BluetoothProfile.STATE_CONNECTED

    /**
     * Waits for a Message with the given action and decodes its EXTRA_DATA as AuthResponseData<T>
     * through responseType, normally authResponseWithParamType or authResponseWithParamListType.
     * completion gets SUCCESS when result is true, otherwise ERROR_CODE with error_code as detail,
     * plus the decoded param; on timeout or failure it gets createError's result and a null param.
     */
    fun <T> onAuthAwait(
        action: String,
        timeoutDuration: Long = 30_000,
        responseType: Type,
        completion: (result: ConnectResult, param: T?) -> Unit
    ) = onAwait(
        action = action,
        timeoutDuration = timeoutDuration,
        responseType = responseType,
        resultFactory = { response: AuthResponseData<T> ->
            ConnectResult(
                when (response.result) {
                    true -> ResultCode.SUCCESS
                    else -> ResultCode.ERROR_CODE
                },
                null,
                null,
                response.errorCode)
        },
        param1Factory = { response: AuthResponseData<T> -> response.param },
        param2Factory = { response: AuthResponseData<T> -> response.errorCode },
        errorFactory = { error, detail -> createError(error, detail) },
        completion = { result, param1, _ ->
            completion(result, param1)
        })

    /**
     * Variant for replies without a param, decoded through AuthResponseAdapter; completion
     * receives only the ConnectResult.
     */
    fun onAuthAwait(
        action: String,
        timeoutDuration: Long = 30_000,
        completion: (result: ConnectResult) -> Unit
    ) = onAwait(
        action = action,
        timeoutDuration = timeoutDuration,
        responseType = AuthResponseDataWithoutParam::class.java,
        resultFactory = { response: AuthResponseDataWithoutParam ->
            ConnectResult(
                when (response.result) {
                    true -> ResultCode.SUCCESS
                    else -> ResultCode.ERROR_CODE
                },
                null,
                null,
                response.errorCode)
        },
        param1Factory = { null },
        param2Factory = { response: AuthResponseDataWithoutParam -> response.errorCode },
        errorFactory = { error, detail -> createError(error, detail) },
        completion = { result, _, _ ->
            completion(result)
        })

    /**
     * Core wait behind all overloads. It launches a child of this scope that reads
     * responseDispatcher at launch time and takes the first Message whose action matches. The
     * shared flow replays nothing, so a reply emitted before the subscription is missed, and the
     * wait should be set up before the request that triggers it.
     */
    fun <TResponse, TResult, TParam1, TParam2> onAwait(
        action: String,
        timeoutDuration: Long = 30_000,
        responseType: Type,
        resultFactory: (response: TResponse) -> TResult,
        param1Factory: (response: TResponse) -> TParam1,
        param2Factory: (response: TResponse) -> TParam2,
        errorFactory: (cause: Throwable, detail: String?) -> TResult,
        completion: (result: TResult, param1: TParam1?, param2: TParam2?) -> Unit
    ) {
        launch {
            try {
                // After timeoutDuration milliseconds, 30 000 by default, withTimeout throws
                // TimeoutCancellationException, which createError turns into TIMEOUT.
                val message = withTimeout(timeoutDuration) {
                    responseDispatcher.first { it.action == action }
                }
                // A new Moshi is built per reply with the auth factory ahead of
                // KotlinJsonAdapterFactory, so auth types get the hand-written adapters. A missing
                // EXTRA_DATA is parsed as an empty string, which throws and ends in the catch; a
                // null result becomes NoSuchElementException, which createError maps to NOT_FOUND.
                val response = Moshi.Builder()
                    .add(AuthProtocolAdapterFactory())
                    .add(KotlinJsonAdapterFactory())
                    .build()
                    .adapter<TResponse>(responseType)
                    .fromJson(message.getExtra(EXTRA_DATA) ?: "")
                    ?: throw NoSuchElementException()
                completion(resultFactory(response), param1Factory(response), param2Factory(response))
            } catch (e: Exception) {
                completion(errorFactory(e, null), null, null)
            }
        }
    }

    /**
     * Decodes the reply as ResponseData. STATUS_200 maps to SUCCESS and is the only status that
     * runs dataFactory to build the param; STATUS_FF maps to FAILED and any other status to
     * ERROR_CODE. The status also goes into the result as an Int via toIntOrNull, null when it is
     * not a decimal number.
     */
    fun <B> onAwait(
        action: String,
        timeoutDuration: Long = 30_000,
        dataFactory: (responseData: ResponseData) -> B,
        completion: (result: ConnectResult, param: B?) -> Unit
    ) = onAwait(
        action = action,
        timeoutDuration = timeoutDuration,
        responseType = ResponseData::class.java,
        resultFactory = { response: ResponseData ->
            ConnectResult(
                when (response.statusCode) {
                    Constants.StatusCode.STATUS_200 -> ResultCode.SUCCESS
                    Constants.StatusCode.STATUS_FF -> ResultCode.FAILED
                    else -> ResultCode.ERROR_CODE
                },
                response.statusCode.toIntOrNull(), null, null
            )
        },
        param1Factory = { response: ResponseData ->
            when(response.statusCode) {
                Constants.StatusCode.STATUS_200 -> dataFactory(response)
                else -> null
            }
        },
        param2Factory = { response: ResponseData -> response.body },
        errorFactory = { exception, detail -> createError(exception, detail) }
    ) { result, param1, _ ->
        completion(result, param1)
    }

    /**
     * Ignores the body: dataFactory returns Unit and only the ConnectResult is passed on.
     */
    fun onAwait(
        action: String,
        timeoutDuration: Long = 30_000,
        completion: (result: ConnectResult) -> Unit
    ) = onAwait(
        action = action,
        timeoutDuration = timeoutDuration,
        dataFactory = { },
        completion = { result, _ ->
            completion(result)
        })

    /**
     * Maps a failure to a ConnectResult: TimeoutCancellationException to TIMEOUT,
     * NoSuchElementException to NOT_FOUND and anything else to EXCEPTION, with message as detail
     * or, when it is null, the exception's toString.
     */
    internal fun createError(cause: Throwable, message: String?): ConnectResult =
        ConnectResult(
            when (cause) {
                is TimeoutCancellationException -> ResultCode.TIMEOUT
                is NoSuchElementException -> ResultCode.NOT_FOUND
                else -> ResultCode.EXCEPTION
            },
            null, null, message ?: cause.toString())

    /**
     * Cold flow that opens a GATT connection when collected and turns the callbacks into Messages.
     * It drives the setup chain CONNECTED, requestMtu, onMtuChanged, discoverServices,
     * onServicesDiscovered, status indication, emitting a Message at each step. Collection ends on
     * a disconnect, which closes the channel, or when the collector is cancelled.
     */
    internal fun connectFlow(device: BluetoothDevice): Flow<Message> = callbackFlow<Message> {
        val gattCallback = object : BluetoothGattCallback() {
            override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
                when (newState) {
                    BluetoothProfile.STATE_CONNECTED -> {
                        connectionState = BluetoothProfile.STATE_CONNECTED
                        trySend(Message(ACTION_GATT_CONNECTED))
                        // The MTU request is the first setup step; service discovery waits for its
                        // answer in onMtuChanged.
                        gatt.requestMtu(mtu)
                    }
                    BluetoothProfile.STATE_DISCONNECTED -> {
                        connectionState = BluetoothProfile.STATE_DISCONNECTED
                        // The GATT status code travels as the extra, and connect passes it on as
                        // the error detail.
                        trySend(Message(ACTION_GATT_DISCONNECTED).apply {
                            putExtra(EXTRA_DATA, status.toString())
                        })
                        // Closing the channel ends the flow, which runs awaitClose and closes the
                        // GATT.
                        close()
                    }
                }
            }

            override fun onMtuChanged(gatt: BluetoothGatt, mtu: Int, status: Int) {
                // Only the first MTU callback per connection is acted on; the flag is reset right
                // before connectGatt, so a later callback cannot start a second service discovery.
                if (isAcceptOnMtuChanged) return
                isAcceptOnMtuChanged = true
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // On failure the field keeps its previous value (512 unless it was changed),
                    // while the Message still carries the callback's mtu argument.
                    this@BleServiceProvider.mtu = mtu
                }
                trySend(Message(ACTION_GATT_MTU_CHANGED).apply {
                    putExtra(EXTRA_DATA, mtu.toString())
                })
                gatt.discoverServices()
            }

            override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    // Indications on STATUS are enabled before the SERVICES_DISCOVERED message,
                    // the message that connect waits for before reporting success.
                    setStatusIndication(true)
                    trySend(Message(ACTION_GATT_SERVICES_DISCOVERED))
                }
            }

            override fun onCharacteristicWrite(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic,
                status: Int
            ) {
                // Each completed write to the control point releases the next queued page, so
                // pages go out one at a time, paced by the write callbacks.
                if (characteristic.uuid == CONTROL_POINT) {
                    trySend(Message(ACTION_DATA_SENT))
                    sendFragment()
                }
            }

            // Reassembles a multi-page reply. Each fragment is appended to rxQueue, and bytes 3
            // and 4 of the first fragment, high byte first, give the payload length to wait for.
            // For example 0x01,0x2C declares 300: a first fragment of 200 bytes gives 195 payload
            // bytes and the method returns; a second of 107 bytes adds 105 to make 300, so the
            // queue is cleared and the payload handled.
            override fun onCharacteristicChanged(
                gatt: BluetoothGatt,
                characteristic: BluetoothGattCharacteristic
            ) {
                val value = characteristic.value ?: return
                OMUtility.writeLogD(TAG, "RX: ${dumpRx(value)}")
                rxQueue.add(value)
                val head = rxQueue.first
                // A first fragment too short for its 5-byte header discards everything queued.
                if (head.size < 5) {
                    rxQueue.clear()
                    return
                }
                val length = ((head[3].toInt() and 0xFF) shl 8) + (head[4].toInt() and 0xFF)
                // first page carries a 5 byte header, the following pages a 2 byte one
                val payload = rxQueue.foldIndexed(ByteArray(0)) { index, acc, fragment ->
                    acc + fragment.copyOfRange(if (index == 0) 5 else 2, fragment.size)
                }
                // The reply is not complete yet, so the fragments stay queued until the next
                // notification; once complete, bytes beyond length stay in the payload.
                if (payload.size < length) return
                rxQueue.clear()
                // once authenticated: IV(12) + tag(16) + cipher text; auth answers come plain
                val body = if (secureRequired && authenticated) {
                    // A secure payload shorter than IV plus tag is dropped after the queue has
                    // already been cleared.
                    if (payload.size < 28) return
                    inputBuffer.clear()
                    // The ciphertext from offset 28 to the end goes into inputBuffer, and the
                    // plaintext is read back from outputBuffer after the flip.
                    inputBuffer.put(payload, 28, payload.size - 28).flip()
                    outputBuffer.clear()
                    decrypt(
                        commonKey,
                        inputBuffer,
                        outputBuffer,
                        payload.copyOfRange(0, 12),
                        payload.copyOfRange(12, 28)
                    )
                    outputBuffer.flip()
                    outputBuffer.toByteArray()
                } else {
                    payload
                }
                // The body is decoded as UTF-8 into EXTRA_DATA, which is the JSON that onAwait
                // decodes.
                trySend(Message(ACTION_DATA_AVAILABLE).apply {
                    putExtra(EXTRA_DATA, String(body, Charsets.UTF_8))
                })
            }
        }
        OMUtility.writeLogD(TAG, "Trying to create a new connection.")
        // Reset before connecting, so the first MTU callback of this connection is handled.
        isAcceptOnMtuChanged = false
        // autoConnect false makes a direct connection attempt, and the LE transport is forced.
        val gatt = device.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        bluetoothGatt = gatt
        connectionState = BluetoothProfile.STATE_CONNECTING
        // Runs when the flow ends for any reason. It closes this gatt but clears the shared
        // bluetoothGatt and state only when no newer connect has replaced it, so a late close of
        // an old connection does not wipe a new one.
        awaitClose {
            gatt?.close()
            if (bluetoothGatt === gatt) {
                bluetoothGatt = null
                connectionState = BluetoothProfile.STATE_DISCONNECTED
            }
        }
    }

    /**
     * Turns pairing-request and bond-state broadcasts into Messages carrying the device address as
     * extra; any bond state other than BONDED or BONDING becomes ACTION_BOND_NONE. The receiver is
     * registered when collection starts and unregistered when it ends.
     */
    private fun pairFlow(): Flow<Message> = callbackFlow<Message> {
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                val device: BluetoothDevice? = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE)
                val message = when (intent.action) {
                    BluetoothDevice.ACTION_PAIRING_REQUEST -> Message(ACTION_PAIRING_REQUEST)
                    BluetoothDevice.ACTION_BOND_STATE_CHANGED ->
                        when (intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_NONE)) {
                            BluetoothDevice.BOND_BONDED -> Message(ACTION_BOND_BONDED)
                            BluetoothDevice.BOND_BONDING -> Message(ACTION_BOND_BONDING)
                            else -> Message(ACTION_BOND_NONE)
                        }
                    else -> return
                }
                message.putExtra(EXTRA_DATA, device?.address)
                trySend(message)
            }
        }
        context.registerReceiver(receiver, IntentFilter().apply {
            addAction(BluetoothDevice.ACTION_PAIRING_REQUEST)
            addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
        })
        awaitClose { context.unregisterReceiver(receiver) }
    }

    /**
     * Serializes RequestData to JSON and, when secureRequired, encrypts it into IV, tag and
     * ciphertext, which onCharacteristicChanged takes apart the same way on replies. The bytes are
     * then queued as pages. It only fills txQueue; startRequest does the sending.
     */
    private fun prepareRequest(cmd: String, body: String?) {
        Moshi.Builder().add(KotlinJsonAdapterFactory()).build()
            .adapter(RequestData::class.java)
            .toJson(RequestData(cmd = cmd, body = body))
                .let { json ->
                    if (secureRequired) {
                        // A fresh random 12-byte IV is drawn for every request, and the tag array
                        // is handed to encrypt, with its contents after that call sent in front of
                        // the ciphertext.
                        ByteArray(12).also { iv ->
                            ivGenerator.nextBytes(iv)
                            ByteArray(16).also { tag -> // auth tag (16 bytes)
                                inputBuffer.clear()
                                // inputBuffer holds 16 KiB, so JSON longer than 16384 bytes
                                // overflows in put.
                                inputBuffer.put(json.toByteArray()).flip()
                                outputBuffer.clear()
                                encrypt(
                                    key = commonKey,
                                    input = inputBuffer,
                                    output = outputBuffer,
                                    iv = iv,
                                    tag = tag)
                                outputBuffer.flip()
                                // return@let leaves the outer let with the encrypted bytes and
                                // skips the plain path below.
                                return@let iv + tag + outputBuffer.toByteArray()
                            }
                        }
                    }
                    return@let json.toByteArray()
            }.let {
                splitRequestIntoFragments(
                    data = it,
                    // 2: encrypted, 1: plain
                    reqMethod = if (secureRequired) 2 else 1
                )
            }
    }

    /**
     * Auth requests always go out as plain JSON with method byte 1, whatever secureRequired says,
     * and are encoded with the adapter chosen by requestType; param may be Unit for
     * authRequestType.
     */
    private fun <T> prepareAuthRequest(requestType: Type, cmd: String, param: T) {
        val adapter = Moshi.Builder().add(AuthProtocolAdapterFactory()).add(KotlinJsonAdapterFactory()).build()
            .adapter<AuthRequestData<T>>(requestType)

        val request = AuthRequestData(cmd = cmd, param = param)
        val buf = adapter.toJson(request)
        OMUtility.writeLogD(TAG, "reqeust: $buf")

        buf.toByteArray().let {
            splitRequestIntoFragments(data = it)
        }
    }

    /**
     * Splits data into pages that each fit one write at the current mtu: page 0 has the 5-byte
     * header and up to mtu - 8 data bytes, and later pages have a 2-byte header and up to mtu - 5
     * data bytes. With mtu 512 and 1200 bytes, page 0 takes 504 bytes with size bytes 0x04,0xB0,
     * page 1 takes 507 and page 2 the last 189, so no page exceeds 509 bytes.
     */
    private fun splitRequestIntoFragments(
        data: ByteArray,
        reqMethod: Byte = 1
    ) {
        val header: ByteArray = byteArrayOf(
            requestId.toByte(),         // Request ID
            0,                          // Page No.
            reqMethod,                  // Request Method (1byte)
            (data.size shr 8).toByte(), // Data Size (2byte)
            (data.size and 0xFF).toByte(),
        )
        val headerData: ByteArray = header + data.copyOf(
            newSize = minOf(
                a = data.size,
                b = mtu - 8 // MTUサイズ - オペコードとHandle(3) - ヘッダーサイズ(5)
            )
        )
        // Pages are appended to txQueue in order, and sendFragment drains it from the front.
        txQueue.add(headerData)
        // Later pages are cut from the bytes past the first page's share, numbered from 1.
        data.asSequence()
            .drop(mtu - 8)
            .chunked(size = mtu - 5) // MTUサイズ - オペコードとHandle(3) - Request IDとPage No.(2)
            .forEachIndexed { page_ix, it ->
                val chunk: ByteArray = byteArrayOf(
                    requestId.toByte(),         // Request ID
                    (page_ix + 1).toByte(),     // Page No.
                ) + it
                txQueue.add(chunk)
            }
    }

    /**
     * Starts sending the queued pages. In reliable mode it opens a reliable-write transaction,
     * which sendFragment executes once the queue is empty; without an adapter or GATT nothing is
     * sent and the pages stay queued.
     */
    private fun startRequest(reliableMode: Boolean) {
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }
        if (reliableMode) {
            OMUtility.writeLogD(TAG, "Begin to write reliable")
            bluetoothGatt!!.beginReliableWrite()
            isReliableWriting = true
        }
        sendFragment()
    }

    /**
     * Writes one page per call, and onCharacteristicWrite calls it again once the previous write
     * completes. Without a control-point characteristic it returns and leaves the queue as it is;
     * on an empty queue it executes the reliable write if one is open.
     */
    internal fun sendFragment() {
        when {
            bluetoothAdapter == null || bluetoothGatt == null -> {
                OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
                return
            }
            else -> {
                val characteristic = controlPoint ?: return
                val fragment = txQueue.poll()
                if (fragment == null) {
                    OMUtility.writeLogD(TAG, "Last fragment sent")
                    if (isReliableWriting) {
                        OMUtility.writeLogD(TAG, "Execute to write reliable")
                        bluetoothGatt!!.executeReliableWrite()
                        isReliableWriting = false
                    }
                    return
                }
                fragment.let {
                    OMUtility.writeLogD(TAG, "TX: ${dumpTx(it)}")
                    characteristic.value = it
                    bluetoothGatt!!.writeCharacteristic(characteristic)
                }
            }
        }
    }

    /**
     * The adapter is dereferenced with !!, so this throws when there is no Bluetooth adapter, and
     * getRemoteDevice rejects a malformed address with IllegalArgumentException.
     */
    fun connect(address: String, completion: (result: ConnectResult) -> Unit) {
        return connect(bluetoothAdapter!!.getRemoteDevice(address), completion)
    }

    /**
     * Opens a connection and reports through completion: SUCCESS once services are discovered, or
     * EXCEPTION with the GATT status if the link drops first. A call while CONNECTING is dropped
     * without calling completion; while CONNECTED, completion gets SUCCESS at once.
     */
    fun connect(device: BluetoothDevice, completion: (result: ConnectResult) -> Unit) {
        OMUtility.writeLogD(TAG, "connect($device)")
        if (connectionState == BluetoothProfile.STATE_CONNECTING) {
            OMUtility.writeLogW(TAG, "Already trying to connect")
            return
        }
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            OMUtility.writeLogI(TAG, "Already connected")
            completion(ConnectResult(ResultCode.SUCCESS))
            return
        }
        // A new connection starts unauthenticated with empty queues, so stale pages or partial
        // replies from the old link are not mixed in.
        authenticated = false
        txQueue.clear()
        rxQueue.clear()
        // Cancelling the previous job closes any earlier connection through connectFlow's
        // awaitClose.
        connectJob?.cancel()
        connectJob = launch {
            // Eager sharing inside connectJob starts connectFlow, and with it connectGatt, right
            // away. Replay 0 means subscribers see only messages emitted after they subscribe, and
            // upstream errors are logged and end the flow.
            responseDispatcher = connectFlow(device)
                .catch { OMUtility.writeLogW(TAG, "connectFlow: $it") }
                .shareIn(this, SharingStarted.Eagerly, 0)
            launch {
                // Takes the first SERVICES_DISCOVERED or DISCONNECTED message, skipping the
                // CONNECTED and MTU messages before it.
                val message = responseDispatcher.first {
                    it.action == ACTION_GATT_SERVICES_DISCOVERED || it.action == ACTION_GATT_DISCONNECTED
                }
                completion(
                    if (message.action == ACTION_GATT_SERVICES_DISCOVERED) {
                        ConnectResult(ResultCode.SUCCESS)
                    } else {
                        ConnectResult(ResultCode.EXCEPTION, null, null, message.getExtra(EXTRA_DATA))
                    }
                )
            }
        }
    }

    /**
     * Suspends until the first scan result that passes the filters and returns its device; first()
     * cancels the scan flow, whose awaitClose stops the scan, and distinctUntilChanged drops a
     * result equal to the one just before it.
     */
    suspend fun scanAsync(useAutoConnect: Boolean): BluetoothDevice {
        return scanFlow(useAutoConnect)
            .buffer()
            .distinctUntilChanged()
            .onEach { OMUtility.writeLogD(TAG, "onScanResult: ${it.device}") }
            .first()
            .device
    }

    /**
     * Builds one ScanFilter per ManufacturerDataHelper id, each requiring manufacturer ID 58 with
     * the one-byte encoded id plus the same service UUID as PIM_GATT_SERVICE. Android reports a
     * device that matches any one of the filters.
     */
    private fun scanFlow(useAutoConnect: Boolean): Flow<ScanResult> = callbackFlow<ScanResult> {
        val leScanCallback = object : ScanCallback() {
            override fun onScanResult(callbackType: Int, result: ScanResult) {
                trySend(result)
            }

            override fun onScanFailed(errorCode: Int) {
                OMUtility.writeLogW(TAG, "onScanFailed: $errorCode")
            }
        }
        if (bluetoothAdapter == null) {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized or unspecified address.")
            return@callbackFlow
        }
        val bluetoothLeScanner = bluetoothAdapter!!.bluetoothLeScanner
        OMUtility.writeLogD(TAG, "Starting to scan.")
        // scanning stays true until awaitClose stops the scan.
        scanning = true
        ManufacturerDataHelper.ids.map {
            ScanFilter.Builder()
                .setManufacturerData(
                    58,
                    byteArrayOf(ManufacturerDataHelper.encodeId(it))
                )
                .setServiceUuid(ParcelUuid.fromString("0000fd49-0000-1000-8000-00805f9b34fb"))
                .build()
        }.let { f ->
            ScanSettings.Builder()
                .setMatchMode(ScanSettings.MATCH_MODE_STICKY)
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .build().let { s ->
                    bluetoothLeScanner.startScan(f, s, leScanCallback)
                    // scanFlow1 runs as a child of this producer and receives it as its scope, so
                    // it is cancelled when the scan flow is closed.
                    launch {
                        if (useAutoConnect) {
                            OMUtility.writeLogD(TAG, "Scanning with auto connect.")
                        }
                        scanFlow1(useAutoConnect, this@callbackFlow)
                    }
                    awaitClose {
                        if (bluetoothAdapter != null && bluetoothLeScanner != null) {
                            scanning = false
                            bluetoothLeScanner.stopScan(leScanCallback)
                        }
                    }
                }
        }
    }

    /**
     * Direct single write outside the paged protocol, skipped with a warning unless connected, a
     * GATT exists and the characteristic has PROPERTY_WRITE; a characteristic with only
     * write-without-response is turned away.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: String) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            OMUtility.writeLogW(TAG, "Not connected")
            return
        }
        val adapter = bluetoothAdapter
        if (adapter == null || bluetoothGatt == null) {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }
        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE == 0) {
            OMUtility.writeLogW(TAG, "Non-writable characteristic")
            return
        }
        characteristic.setValue(value)
        bluetoothGatt!!.writeCharacteristic(characteristic)
    }

    /**
     * Byte-array form of the previous method, with the same three checks.
     */
    fun writeCharacteristic(characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            OMUtility.writeLogW(TAG, "Not connected")
            return
        }
        val adapter = bluetoothAdapter
        if (adapter == null || bluetoothGatt == null) {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }
        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_WRITE == 0) {
            OMUtility.writeLogW(TAG, "Non-writable characteristic")
            return
        }
        characteristic.value = value
        bluetoothGatt!!.writeCharacteristic(characteristic)
    }

    /**
     * Issues a read after the same checks, using PROPERTY_READ. connectFlow's callback does not
     * override onCharacteristicRead, so no Message comes from the result.
     */
    fun readCharacteristic(characteristic: BluetoothGattCharacteristic) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            OMUtility.writeLogW(TAG, "Not connected")
            return
        }
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }
        if (characteristic.properties and BluetoothGattCharacteristic.PROPERTY_READ == 0) {
            OMUtility.writeLogW(TAG, "Non-readable characteristic")
            return
        }

        bluetoothGatt!!.readCharacteristic(characteristic)
    }

    /**
     * Switches local notification delivery on or off; only for STATUS does it also write the
     * client configuration descriptor, with ENABLE_NOTIFICATION_VALUE.
     */
    fun setCharacteristicNotification(characteristic: BluetoothGattCharacteristic, enabled: Boolean) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            OMUtility.writeLogW(TAG, "Not connected")
            return
        }
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }

        bluetoothGatt!!.setCharacteristicNotification(characteristic, enabled)

        if (characteristic.uuid == STATUS) {
            val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
            descriptor.value = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
            bluetoothGatt!!.writeDescriptor(descriptor)
        }
    }

    /**
     * Same as above but writes ENABLE_INDICATION_VALUE; setStatusIndication uses this after
     * service discovery.
     */
    fun setCharacteristicIndication(characteristic: BluetoothGattCharacteristic, enabled: Boolean) {
        if (connectionState != BluetoothProfile.STATE_CONNECTED) {
            OMUtility.writeLogW(TAG, "Not connected")
            return
        }
        if (bluetoothAdapter == null || bluetoothGatt == null) {
            OMUtility.writeLogW(TAG, "BluetoothAdapter not initialized")
            return
        }

        bluetoothGatt!!.setCharacteristicNotification(characteristic, enabled)

        if (characteristic.uuid == STATUS) {
            val descriptor = characteristic.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG)
            descriptor.value = BluetoothGattDescriptor.ENABLE_INDICATION_VALUE
            bluetoothGatt!!.writeDescriptor(descriptor)
        }
    }

    /**
     * Sends one request: bumps requestId modulo 256, queues the pages and starts sending, with new
     * pages added behind any still left in txQueue.
     */
    open fun writeControlPoint(cmd: String, body: String? = "\r\n", reliable: Boolean = false) {
        OMUtility.writeLogD(TAG, "writeControlPoint($cmd, ...)")
        requestId = (requestId + 1) and 0xFF
        prepareRequest(cmd = cmd, body = body)
        startRequest(reliable)
    }

    /**
     * Auth counterpart with the same request ID step, but the body is an AuthRequestData encoded
     * through requestType and never encrypted.
     */
    fun <T> writeControlPointInAuth(requestType: Type, cmd: String, param: T, reliable: Boolean = false) {
        OMUtility.writeLogD(TAG, "writeControlPointInAuth($requestType, $cmd, ...)")
        requestId = (requestId + 1) and 0xFF
        prepareAuthRequest(requestType = requestType, cmd = cmd, param = param)
        startRequest(reliable)
    }

    /**
     * Enables indications on STATUS inside PIM_GATT_SERVICE and does nothing when the service or
     * characteristic is absent.
     */
    fun setStatusIndication(enabled: Boolean) {
        val characteristic =
            bluetoothGatt?.getService(PIM_GATT_SERVICE)?.getCharacteristic(
                STATUS
            ) ?: return
        OMUtility.writeLogD(TAG, "setCharacteristicIndication")
        setCharacteristicIndication(characteristic, enabled)
    }

    /**
     * Item of responseDispatcher: an action constant from the companion plus string extras, in
     * practice EXTRA_DATA; putExtra overwrites, and getExtra returns null for an absent name.
     */
    class Message(val action: String) {
        private var extras = HashMap<String, String?>()

        fun putExtra(name: String, value: String?) {
            extras[name] = value
        }

        fun getExtra(name: String): String? {
            return extras[name]
        }
    }

    /**
     * Sizes the pages in splitRequestIntoFragments and is replaced by the negotiated value in
     * onMtuChanged; connect does not reset it.
     */
    open var mtu = 512 // NOTE: based default size
    /**
     * Concurrent queue, since pages are added by the caller of writeControlPoint and removed from
     * the GATT write callback.
     */
    private val txQueue = ConcurrentLinkedQueue<ByteArray>()
    /**
     * Fragments of the reply being reassembled; only onCharacteristicChanged and connect touch it.
     */
    internal val rxQueue = LinkedList<ByteArray>()
    /**
     * Starts at 0xFF, so the first request after construction gets ID (0xFF + 1) and 0xFF = 0.
     */
    internal var requestId = 0xFF
    /**
     * Replaced by connect with the shared connectFlow; before the first connect it is an empty
     * shared flow that never emits, so onAwait ends in TIMEOUT.
     */
    open var responseDispatcher: SharedFlow<Message> = emptyFlow<Message>().shareIn(this, SharingStarted.Eagerly, 0)
    /**
     * True between beginReliableWrite in startRequest and executeReliableWrite in sendFragment.
     */
    private var isReliableWriting = false
    internal var isAcceptOnMtuChanged = false
    /**
     * Selects encrypted requests with method byte 2; replies are decrypted only when authenticated
     * is also true.
     */
    var secureRequired = false
    internal var scanning = false

    /**
     * IVs come from a single SecureRandom created on the first encrypted request.
     */
    private val ivGenerator: SecureRandom by lazy {
        SecureRandom()
    }
    /**
     * Shared 16 KiB direct buffers for encrypt and decrypt, each cleared before use.
     */
    internal val inputBuffer = ByteBuffer.allocateDirect(16 * 1024) // Direct
    internal val outputBuffer = ByteBuffer.allocateDirect(16 * 1024)

    /**
     * Looked up on every use from the current GATT, so it is null before service discovery and
     * after the GATT is cleared.
     */
    private val controlPoint: BluetoothGattCharacteristic?
        get() = bluetoothGatt?.getService(PIM_GATT_SERVICE)?.getCharacteristic(
            CONTROL_POINT
        )

    /**
     * The action strings label the Messages from connectFlow and pairFlow, and EXTRA_DATA is the
     * one extra name those Messages use.
     */
    companion object {
        const val ACTION_BOND_BONDED = "ACTION_BOND_BONDED"
        const val ACTION_BOND_BONDING = "ACTION_BOND_BONDING"
        const val ACTION_BOND_NONE = "ACTION_BOND_NONE"
        const val ACTION_DATA_AVAILABLE = "ACTION_DATA_AVAILABLE"
        const val ACTION_DATA_SENT = "ACTION_DATA_SENT"
        const val ACTION_DATA_TRANSMISSION_COMPLETED = "ACTION_DATA_TRANSMISSION_COMPLETED"
        const val ACTION_GATT_CONNECTED = "ACTION_GATT_CONNECTED"
        const val ACTION_GATT_DISCONNECTED = "ACTION_GATT_DISCONNECTED"
        const val ACTION_GATT_MTU_CHANGED = "ACTION_GATT_MTU_CHANGED"
        const val ACTION_GATT_SERVICES_DISCOVERED = "ACTION_GATT_SERVICES_DISCOVERED"
        const val ACTION_PAIRING_REQUEST = "ACTION_PAIRING_REQUEST"
        const val EXTRA_DATA = "EXTRA_DATA"
        private const val GATT_ERROR_STATE_133 = 133
        private const val GATT_ERROR_STATE_22 = 22
        internal val TAG = BleServiceProvider::class.java.simpleName
        internal val RETRY_GATT_ERROR_STATE = listOf(
            GATT_ERROR_STATE_22,
            GATT_ERROR_STATE_133
        )
        private val PIM_GATT_SERVICE: UUID = UUID.fromString("0000fd49-0000-1000-8000-00805f9b34fb")
        // The UUID is used with its byte order reversed through toBytes and toUuid, and the same
        // applies to STATUS.
        val CONTROL_POINT: UUID = UUID.fromString("f6a4c0ba-0a86-4a28-b7a2-5f9acb766a91")
            .toBytes()
            .reversedArray()
            .toUuid()
        val STATUS: UUID = UUID.fromString("4c3f8d88-cf0f-45fe-a10d-223406ea6463")
            .toBytes()
            .reversedArray()
            .toUuid()
        // Standard Client Characteristic Configuration descriptor, written to switch notifications
        // or indications on.
        private val CLIENT_CHARACTERISTIC_CONFIG: UUID =
            UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
        private val beaconInfoParser: BeaconInfoParser = DefaultBeaconInfoParser.instance
    }

    /**
     * Formats an outgoing page as a JSON-like log line: request ID and page number, plus the
     * method byte and declared size on page 0, then every byte in hex.
     */
    private fun dumpTx(value: ByteArray): String {
        return StringBuilder().let {
            it.append("{\"request_id\":${value[0].toInt() and 0xFF},")
            it.append("\"page_no\":${value[1].toInt() and 0xFF},")
            if (value[1].toInt() == 0) {
                val command = value[2].toInt() and 0xFF
                it.append("\"command\":\"${command}\",")
                val dataSize = ((value[3].toInt() and 0xFF) shl 8) + (value[4].toInt() and 0xFF)
                it.append("\"length\":${dataSize},")
            }
            it.append("\"dump\":[")
                .append(value.toHexString(","))
                .append("]}")
        }.toString()
    }

    /**
     * Same for incoming pages, with byte 2 of page 0 logged in hex as status.
     */
    internal fun dumpRx(value: ByteArray): String {
        return StringBuilder().let {
            it.append("{\"request_id\":${value[0].toInt() and 0xFF},")
            it.append("\"page_no\":${value[1].toInt() and 0xFF},")
            if (value[1].toInt() == 0) {
                val status = value[2].toInt() and 0xFF
                it.append("\"status\":\"0x${status.toString(16)}\",")
                val dataSize = ((value[3].toInt() and 0xFF) shl 8) + (value[4].toInt() and 0xFF)
                it.append("\"length\":$dataSize,")
            }
            it.append("\"dump\":[")
                .append(value.toHexString(","))
                .append("]}")
        }.toString()
    }

    @Throws(IOException::class)
    override fun verifyCertificate(certData: ByteArray, incaCertData: InputStream): Boolean = authenticationAlgo.verifyCertificate(certData, incaCertData)

    override fun verifyCertificate(certData: ByteArray, incaCertData: ByteArray): Boolean = authenticationAlgo.verifyCertificate(certData, incaCertData)

    override fun verifySignature(modPubKey: ByteArray, wv: ByteArray, sign: ByteArray): Boolean = authenticationAlgo.verifySignature(modPubKey, wv, sign)

    override fun verifySignature(modPubKey: ByteArray, wv: ByteArray, nonce: ByteArray, sign: ByteArray): Boolean = authenticationAlgo.verifySignature(modPubKey, wv, nonce, sign)

    /**
     * Forwarding both ways means connect's reset to false clears the algorithm's own flag, which
     * gates decryption in onCharacteristicChanged.
     */
    override var authenticated: Boolean get() = authenticationAlgo.authenticated

        set(value) { authenticationAlgo.authenticated = value }

    override val nonce: ByteArray get() = authenticationAlgo.nonce

    override val iv: ByteArray get() = authenticationAlgo.iv

    override val eightDigits: ByteArray get() = authenticationAlgo.eightDigits

    /**
     * One key serves both for encrypting requests in prepareRequest and for decrypting replies in
     * onCharacteristicChanged.
     */
    override val commonKey: ByteArray get() = authenticationAlgo.commonKey

    override fun encrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray): Int = authenticationAlgo.encrypt(key, input, output, iv)

    /**
     * The tag overloads are the ones used by prepareRequest and onCharacteristicChanged.
     */
    override fun encrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray, tag: ByteArray): Int = authenticationAlgo.encrypt(key, input, output, iv, tag)

    override fun decrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray): Int = authenticationAlgo.decrypt(key, input, output, iv)

    override fun decrypt(key: ByteArray, input: ByteBuffer, output: ByteBuffer, iv: ByteArray, tag: ByteArray): Int = authenticationAlgo.decrypt(key, input, output, iv, tag)
}
