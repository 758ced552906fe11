/*
 * Wraps the base onboarding manager in a channel-driven state machine, so that setup, Wi-Fi
 * connection, SSID change, registration and cancel requests are accepted only in the states that
 * allow them and run one at a time. Each public request method checks currentState and either
 * sends its arguments into that request's channel or only queues the callback. One coroutine loop
 * selects over the channels the active state listens to and, through StateMachine.transit, moves
 * the state and runs the matching internal method. Those methods call the base class with
 * interceptCallback, whose notifications come back through the same loop to the latest caller's
 * callback in pendingCallbacks.
 */
package com.zennolor.onboardingmanager

import android.content.Context
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleBase
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleHolder
import com.zennolor.onboardingmanager.iotModule.ble.BleServiceProvider
import com.zennolor.onboardingmanager.iotModule.ble.CustomAuthenticationManager
import com.zennolor.onboardingmanager.iotModule.ble.IotModuleBleConnector
import com.zennolor.onboardingmanager.model.OMCallback
import com.zennolor.onboardingmanager.model.OMErrorNotify
import com.zennolor.onboardingmanager.model.OMStatusNotify
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData
import app.calsavia.IotConnectorHolder
import app.calsavia.IotModuleWiFiConnector
import logging.LogRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.selects.select
import kotlinx.coroutines.yield
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.LinkedList
import kotlin.coroutines.CoroutineContext
import kotlin.properties.Delegates

/**
 * Instances come only from getInstance or getTestInstance, and both call buildEngine before
 * returning, so a manager is never handed out without its engine loop.
 */
class OnboardingManager2 private constructor(applicationContext: Context,
                    iotModuleBleConnector: BleModuleBase,
                    iotModuleWiFiConnector: IotModuleWiFiConnector,
                    logRecorder: LogRecorder)
    : OnboardingManager(applicationContext, iotModuleBleConnector, iotModuleWiFiConnector, logRecorder) {

    /**
     * These names are the keys of StateMachine.states and the values held in currentState; every
     * transition's nextState returns one of them.
     */
    companion object {
        // Types of OperationState
        const val STATE_IDLE = "Idle"
        const val STATE_SETUP_DEVICE = "SetupDevice"
        const val STATE_CONNECT_WIFI = "ConnectWiFi"
        const val STATE_CHANGE_SSID = "ChangeSSID"
        const val STATE_REGIST = "Regist"
        const val STATE_FINISH = "Finish"
        const val STATE_CANCEL = "Cancel"

        /**
         * Set only at the end of getInstance, after the engine loop has been started.
         */
        private var instance: OnboardingManager? = null

        fun getInstance(applicationContext: Context): OnboardingManager
        {
            // Checked once without the lock and again inside it, so concurrent first calls build
            // only one manager.
            return instance ?: synchronized(this) {
                instance ?: run {
                    // Reuses the BLE connector stored in BleModuleHolder; when none is stored,
                    // creates a service provider with CustomAuthenticationManager.instance and
                    // checks the holder again before creating and storing a new
                    // IotModuleBleConnector.
                    val iotModuleBleConnector = BleModuleHolder.instance ?: run {
                        val bleServiceProvider = BleServiceProvider(applicationContext, CustomAuthenticationManager.instance)
                        BleModuleHolder.instance
                                ?: IotModuleBleConnector(applicationContext, bleServiceProvider).also { BleModuleHolder.instance = it }
                    }
                    val connectorHolder = IotConnectorHolder
                    // The Wi-Fi connector follows the same check, lock on the holder, check again
                    // pattern, so a connector already shared through IotConnectorHolder is reused.
                    val iotModuleConnector = IotConnectorHolder.connector ?: synchronized(connectorHolder) {
                        IotConnectorHolder.connector
                                ?: IotModuleWiFiConnector(applicationContext).also { IotConnectorHolder.connector = it }
                    }
                    val logRecorder = InjectorUtils.getLogManager(applicationContext)
                    // Order matters: the logger is given to OMUtility before the first writeLog,
                    // and buildEngine starts the loop before instance is published, so no caller
                    // reaches a manager whose states are not yet registered.
                    OnboardingManager2(applicationContext, iotModuleBleConnector, iotModuleConnector, logRecorder)
                            .also { OMUtility.logManager = it.logger }
                            .also { OMUtility.writeLog("OnboardingManager2 getInstance version:2.4.0") }
                            .also { it.buildEngine() }
                            .also { instance = it }
                }
            }
        }

        /**
         * Builds a new manager with the given connectors on every call, without caching it or
         * setting OMUtility.logManager; each such instance runs its own engine loop.
         */
        internal fun getTestInstance(applicationContext: Context,
                                    iotModuleBleConnector: BleModuleBase,
                                    iotModuleWiFiConnector: IotModuleWiFiConnector,
                                    logManager: LogRecorder,): OnboardingManager2
        {
            return OnboardingManager2(applicationContext, iotModuleBleConnector, iotModuleWiFiConnector, logManager)
                    .also { it.buildEngine() }
        }
    }

    /**
     * Idle, the state the engine starts in, until the first transition; then written only by
     * StateMachine.transit.
     */
    private var currentState: String? = STATE_IDLE

    /**
     * Manages Callbacks
     */
    private val pendingCallbacks: LinkedList<OMCallback> = LinkedList()

    // Collects Methods Calls
    private val pendingRequests: LinkedList<PendingRequest> = LinkedList()

    // Channels for each operation
    private val setupDeviceChannel = Channel<Triple<OMCallback, String, Boolean>>(Channel.BUFFERED)
    /**
     * Carries the callback, fixed SSID and fixed password in that order, as
     * internalSetupDeviceByFixedSSID casts them.
     */
    private val setupDeviceByFixedSsidChannel = Channel<Triple<OMCallback, String, String>>(Channel.BUFFERED)
    /**
     * A channel is read only while the active state has a transition on it; until then, values
     * sent to it wait in its buffer, and send suspends once the buffer is full.
     */
    private val connectWiFiChannel = Channel<ConnectWiFiParams>(Channel.BUFFERED)
    private val changeSsidChannel = Channel<OMCallback>(Channel.BUFFERED)
    private val registChannel = Channel<OMCallback>(Channel.BUFFERED)

    // Channels for callback
    private val statusNotifyChannel = Channel<Pair<OMStatusNotify, OMNotifyData?>>(Channel.BUFFERED)
    /**
     * Filled by interceptCallback. Every state except Idle and Finish reads the status and error
     * channels, so notifications that arrive in those two states wait until the engine moves on.
     */
    private val errorNotifyChannel = Channel<Pair<OMErrorNotify, OMNotifyData?>>(Channel.BUFFERED)
    /**
     * The Boolean sent here is never read; any value on this channel moves every state, Cancel
     * included, to Cancel.
     */
    private val cancellationChannel = Channel<Boolean>(Channel.BUFFERED)

    /**
     * Holds the registered states and the coroutine scope the engine loop runs in; buildEngine
     * fills it.
     */
    private val stateMachine = StateMachine()

    /**
     * Given to the base class in place of callers' callbacks, so every base notification becomes a
     * channel value that the engine loop handles in turn rather than a direct call to the caller.
     */
    private val interceptCallback = object : OMCallback() {
        override fun onStatusChanged(statusNotify: OMStatusNotify, notifyData: OMNotifyData?) {
            OMUtility.writeLogD(TAG, "interceptCallback: onStatusChanged($statusNotify, ..) in [$currentState]")
            // Launching in scope lets this callback return at once even when the channel buffer is
            // full and send would suspend.
            scope.launch {
                statusNotifyChannel.send(Pair(statusNotify, notifyData))
            }
        }
        override fun onError(errorNotify: OMErrorNotify, notifyData: OMNotifyData?) {
            OMUtility.writeLogD(TAG, "interceptCallback: onError($errorNotify, ..) in [$currentState]")
            scope.launch {
                errorNotifyChannel.send(Pair(errorNotify, notifyData))
            }
        }
    }

    /**
     * Registers every state with its transitions and enter and exit hooks, then starts the loop
     * that runs them. Transitions are added in the order select lists them, and select favours the
     * first ready clause, so when several channels hold values the earlier transition wins; in
     * Idle, for example, a buffered setup request is taken before a cancellation.
     */
    private fun buildEngine() {
        val engine: Engine = stateMachine

        // Idle accepts only the two kinds of setup request and cancellation; both setup kinds lead
        // to SetupDevice.
        val idle = engine.state(STATE_IDLE)
        idle.transition<Any?>().apply {
            nextState = { STATE_SETUP_DEVICE }
            action = { internalSetupDevice(it) }
            condition = { true }
            source = { setupDeviceChannel }
        }
        idle.transition<Any?>().apply {
            nextState = { STATE_SETUP_DEVICE }
            action = { internalSetupDeviceByFixedSSID(it) }
            condition = { true }
            source = { setupDeviceByFixedSsidChannel }
        }
        idle.transition<Any?>().apply {
            nextState = { STATE_CANCEL }
            action = { }
            condition = { true }
            source = { cancellationChannel }
        }
        // Resumes a request that was held back while cancelling
        idle.enter = {
            pendingRequests.poll()?.let { request ->
                stateMachine.launch {
                    // At most one held request is taken per entry into Idle. It is sent from a
                    // separate coroutine so enter returns and the loop reaches the select that
                    // reads it, going on to SetupDevice through Idle's first transition.
                    setupDeviceChannel.send(Triple(request.callback, request.resultData, request.useAutoConnect))
                }
            }
        }
        // Every state sets both hooks, because StateHolder holds them in notNull delegates and
        // reading an unset one throws.
        idle.exit = { }

        // SetupDevice repeats a setup on a new request, moves on to ConnectWiFi or ChangeSSID, and
        // stays put while passing notifications to callbacks.
        val setupDevice = engine.state(STATE_SETUP_DEVICE)
        setupDevice.transition<Any?>().apply {
            nextState = { STATE_SETUP_DEVICE }
            action = { internalSetupDevice(it) }
            condition = { true }
            source = { setupDeviceChannel }
        }
        setupDevice.transition<Any?>().apply {
            nextState = { STATE_SETUP_DEVICE }
            action = { internalSetupDeviceByFixedSSID(it) }
            condition = { true }
            source = { setupDeviceByFixedSsidChannel }
        }
        setupDevice.transition<Any?>().apply {
            nextState = { STATE_CONNECT_WIFI }
            action = { internalConnectWiFi(it) }
            condition = { true }
            source = { connectWiFiChannel }
        }
        setupDevice.transition<Any?>().apply {
            nextState = { STATE_CHANGE_SSID }
            action = { internalChangeSSID(it) }
            condition = { true }
            source = { changeSsidChannel }
        }
        setupDevice.transition<Any?>().apply {
            nextState = { STATE_SETUP_DEVICE }
            // If no callback is queued, originCallback returns null and the notification is
            // dropped.
            action = { value ->
                val (status, data) = value as Pair<*, *>
                originCallback(status)?.onStatusChanged(status as OMStatusNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { statusNotifyChannel }
        }
        setupDevice.transition<Any?>().apply {
            nextState = { STATE_SETUP_DEVICE }
            action = { value ->
                val (error, data) = value as Pair<*, *>
                originCallback(error)?.onError(error as OMErrorNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { errorNotifyChannel }
        }
        setupDevice.transition<Any?>().apply {
            nextState = { STATE_CANCEL }
            action = { }
            condition = { true }
            source = { cancellationChannel }
        }
        setupDevice.enter = { }
        setupDevice.exit = { }

        // ChangeSSID accepts repeated SSID changes and leads on to ConnectWiFi or straight to
        // Regist.
        val changeSsid = engine.state(STATE_CHANGE_SSID)
        changeSsid.transition<Any?>().apply {
            nextState = { STATE_CHANGE_SSID }
            action = { internalChangeSSID(it) }
            condition = { true }
            source = { changeSsidChannel }
        }
        changeSsid.transition<Any?>().apply {
            nextState = { STATE_CONNECT_WIFI }
            action = { internalConnectWiFi(it) }
            condition = { true }
            source = { connectWiFiChannel }
        }
        changeSsid.transition<Any?>().apply {
            nextState = { STATE_REGIST }
            action = { internalRegist(it) }
            condition = { true }
            source = { registChannel }
        }
        changeSsid.transition<Any?>().apply {
            nextState = { STATE_CHANGE_SSID }
            action = { value ->
                val (status, data) = value as Pair<*, *>
                originCallback(status)?.onStatusChanged(status as OMStatusNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { statusNotifyChannel }
        }
        changeSsid.transition<Any?>().apply {
            nextState = { STATE_CHANGE_SSID }
            action = { value ->
                val (error, data) = value as Pair<*, *>
                originCallback(error)?.onError(error as OMErrorNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { errorNotifyChannel }
        }
        changeSsid.transition<Any?>().apply {
            nextState = { STATE_CANCEL }
            action = { }
            condition = { true }
            source = { cancellationChannel }
        }
        changeSsid.enter = { }
        changeSsid.exit = { }

        val connectWiFi = engine.state(STATE_CONNECT_WIFI)
        connectWiFi.transition<Any?>().apply {
            nextState = { STATE_CONNECT_WIFI }
            action = { internalConnectWiFi(it) }
            condition = { true }
            source = { connectWiFiChannel }
        }
        // In ConnectWiFi, any status notification moves the engine to Regist after it is passed to
        // the callback. Errors keep it in ConnectWiFi.
        connectWiFi.transition<Any?>().apply {
            nextState = { STATE_REGIST }
            action = { value ->
                val (status, data) = value as Pair<*, *>
                originCallback(status)?.onStatusChanged(status as OMStatusNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { statusNotifyChannel }
        }
        connectWiFi.transition<Any?>().apply {
            nextState = { STATE_CONNECT_WIFI }
            action = { value ->
                val (error, data) = value as Pair<*, *>
                originCallback(error)?.onError(error as OMErrorNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { errorNotifyChannel }
        }
        connectWiFi.transition<Any?>().apply {
            nextState = { STATE_CANCEL }
            action = { }
            condition = { true }
            source = { cancellationChannel }
        }
        connectWiFi.enter = { }
        connectWiFi.exit = { }

        // Regist is left only by cancellation; its status and error notifications keep it in
        // Regist.
        val regist = engine.state(STATE_REGIST)
        regist.transition<Any?>().apply {
            nextState = { STATE_REGIST }
            action = { internalRegist(it) }
            condition = { true }
            source = { registChannel }
        }
        regist.transition<Any?>().apply {
            nextState = { STATE_REGIST }
            action = { value ->
                val (status, data) = value as Pair<*, *>
                originCallback(status)?.onStatusChanged(status as OMStatusNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { statusNotifyChannel }
        }
        regist.transition<Any?>().apply {
            nextState = { STATE_REGIST }
            action = { value ->
                val (error, data) = value as Pair<*, *>
                originCallback(error)?.onError(error as OMErrorNotify, data as OMNotifyData?)
            }
            condition = { true }
            source = { errorNotifyChannel }
        }
        regist.transition<Any?>().apply {
            nextState = { STATE_CANCEL }
            action = { }
            condition = { true }
            source = { cancellationChannel }
        }
        regist.enter = { }
        regist.exit = { }

        val finish = engine.state(STATE_FINISH)
        finish.transition<Any?>().apply {
            nextState = { STATE_CANCEL }
            action = { }
            condition = { true }
            source = { cancellationChannel }
        }
        finish.enter = { }
        finish.exit = { }

        // Cancel holds a setup request for Idle to resend; a status or error ends it in Idle with
        // the notification dropped.
        val cancel = engine.state(STATE_CANCEL)
        cancel.transition<Any?>().apply {
            nextState = { STATE_IDLE }
            // The setup is not run here: postRequest stores it, and Idle's enter sends it again
            // after the move, so it starts from Idle.
            action = { postRequest(it) }
            condition = { true }
            source = { setupDeviceChannel }
        }
        cancel.transition<Any?>().apply {
            nextState = { STATE_IDLE }
            action = { }
            condition = { true }
            source = { statusNotifyChannel }
        }
        cancel.transition<Any?>().apply {
            nextState = { STATE_IDLE }
            action = { }
            condition = { true }
            source = { errorNotifyChannel }
        }
        cancel.transition<Any?>().apply {
            // Another cancellation re-enters Cancel, and since the loop calls enter on every pass,
            // internalCancel runs again.
            nextState = { STATE_CANCEL }
            action = { }
            condition = { true }
            source = { cancellationChannel }
        }
        cancel.enter = { internalCancel() }
        cancel.exit = { }

        // Must be a registered name: the loop stops as soon as activeState has no entry in states.
        stateMachine.activeState = STATE_IDLE
        // Runs the active state: the first received value whose condition holds moves the engine on
        stateMachine.launch {
            // Each pass calls enter for the active state, even after a move back to the same
            // state; a missing state, such as one named by a nextState left at its empty-string
            // default, breaks the loop.
            while (isActive) {
                val state = stateMachine.states[stateMachine.activeState] ?: break
                state.enter()
                var next: String?
                do {
                    // select suspends until one of the state's source channels has a value.
                    // transit returns the new state's name, while a failed condition yields null
                    // and the do loop selects again; every condition here is true, so each
                    // received value moves the engine.
                    next = select<String?> {
                        for (transition in state.transitions) {
                            transition.source().onReceive { value ->
                                if (transition.condition(value)) stateMachine.transit(state, transition, value) else null
                            }
                        }
                    }
                } while (next == null)
                stateMachine.activeState = next
            }
        }
    }

    /**
     * The interceptCallback is never queued, so it can never be picked to receive its own
     * notifications.
     */
    fun addCallback(callback: OMCallback) {
        if(callback != interceptCallback){
            synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }
        }
    }

    /**
     * The request made last answers a notification, and its callback ends there, but for the
     * statuses that come before a request's end (a setup's connecting, a registration's
     * ServerConnected).
     */
    private fun originCallback(notify: Any?): OMCallback? = synchronized(pendingCallbacks) {
        // Example: setupDevice queues callback A. DeviceConnecting goes to A and keeps it; the
        // next other status, or any error, since no error matches these statuses, goes to A and
        // removes it, so a later notification goes to the callback queued before A, or to none.
        pendingCallbacks.peekLast()?.also {
            when (notify) {
                OMStatusNotify.DeviceConnecting, OMStatusNotify.DeviceConnectingWiFiSSID, OMStatusNotify.ServerConnected -> {}
                else -> pendingCallbacks.remove(it)
            }
        }
    }

    /**
     * Called from Cancel's enter on the engine loop; clearing first means no callback queued
     * before the cancel is answered by later notifications.
     */
    private fun internalCancel() {
        OMUtility.writeLogD(TAG, "internalCancel(): currentState: [$currentState]")
        synchronized(pendingCallbacks) { pendingCallbacks.clear() }
        super.cancel()
    }

    /**
     * Action of transitions on changeSsidChannel; the as? cast skips the call for any value that
     * is not a callback. The caller's callback is queued before the base call, so it is the latest
     * one when the base class reports back through interceptCallback.
     */
    private fun internalChangeSSID(param: Any?) {
        OMUtility.writeLogD(TAG, "internalChangeSSID(..): currentState: [$currentState]")
        (param as? OMCallback)?.let { callback ->
            if (callback != interceptCallback) {
                synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }
            }
            super.changeSSID(interceptCallback)
        }
    }

    /**
     * Same pattern as the other internal methods, using addCallback for the interceptCallback
     * check; the base call gets interceptCallback, never the caller's callback.
     */
    private fun internalConnectWiFi(param: Any?) {
        OMUtility.writeLogD(TAG, "internalConnectWiFi(..): currentState: [$currentState]")
        (param as? ConnectWiFiParams)?.let { params ->
            addCallback(params.callback)
            super.connectWiFi(params.ssid, params.password, params.encryption, interceptCallback)
        }
    }

    /**
     * Action of every transition on registChannel, from ChangeSSID or Regist.
     */
    private fun internalRegist(param: Any?) {
        OMUtility.writeLogD(TAG, "internalRegist(..): currentState: [$currentState]")
        (param as? OMCallback)?.let { callback ->
            if (callback != interceptCallback) {
                synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }
            }
            super.regist(interceptCallback)
        }
    }

    /**
     * The casts match the element types fixed by setupDeviceChannel, whose values come either from
     * setupDevice or from Idle's resend of a held request.
     */
    private fun internalSetupDevice(param: Any?) {
        OMUtility.writeLogD(TAG, "internalSetupDevice(..): currentState: [$currentState]")
        (param as? Triple<*, *, *>)?.let { triple ->
            val (first, second, third) = triple
            val callback = first as OMCallback
            val resultData = second as String
            val useAutoConnect = third as Boolean
            if (callback != interceptCallback) {
                synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }
            }
            super.setupDevice(interceptCallback, resultData, useAutoConnect)
        }
    }

    /**
     * Passes the fixed SSID and password from the Triple to the base call together with
     * interceptCallback.
     */
    private fun internalSetupDeviceByFixedSSID(param: Any?) {
        OMUtility.writeLogD(TAG, "internalSetupDeviceByFixedSSID(..): currentState: $currentState")
        (param as? Triple<*, *, *>)?.let { triple ->
            val (first, second, third) = triple
            val callback = first as OMCallback
            if (callback != interceptCallback) {
                synchronized(pendingCallbacks) { pendingCallbacks.add(callback) }
            }
            super.setupDeviceByFixedSSID(interceptCallback, second as String, third as String)
        }
    }

    /**
     * Action of Cancel's setup transition; a Triple whose parts do not have the setup types is
     * dropped. pendingRequests is touched only here and in Idle's enter, both on the engine loop.
     */
    private fun postRequest(param: Any?) {
        (param as? Triple<*, *, *>)?.let { triple ->
            val (callback, resultData, useAutoConnect) = triple
            if (callback is OMCallback && resultData is String && useAutoConnect is Boolean) {
                pendingRequests.add(PendingRequest(callback, resultData, useAutoConnect))
            }
        }
    }

    /**
     * Returns at once; the cancellation is sent from scope, and the API log for the call is closed
     * and sent only after that send completes.
     */
    override fun cancel() {
        OMUtility.writeLogD(TAG, "cancel(): currentState: [$currentState]")
        scope.launch {
            val id = logger.addApiLog("cancel")
            OMUtility.writeLogD(TAG, "cancellationRequest.send(true)")
            cancellationChannel.send(true)
            logger.setApiResult("cancel end", id)
            logger.endOperation()
            logger.sendLogData(context)
        }
    }

    /**
     * Accepted only in SetupDevice or ChangeSSID. In any other state no request is made: the
     * callback is only queued on the main dispatcher, so, unless another is queued after it, it
     * answers the next notification the engine passes on.
     */
    override fun changeSSID(callback: OMCallback) {
        OMUtility.writeLogD(TAG, "changeSSID(..): currentState: [$currentState]")
        scope.launch {
            if(currentState != STATE_SETUP_DEVICE && currentState != STATE_CHANGE_SSID) {
                launch(Dispatchers.Main) {
                    addCallback(callback)
                }
            } else {
                changeSsidChannel.send(callback)
            }
        }
    }

    /**
     * Accepted in SetupDevice, ConnectWiFi or ChangeSSID; otherwise only the callback is queued,
     * as in changeSSID.
     */
    override fun connectWiFi(ssid: String, password: String, encryption: String, callback: OMCallback) {
        OMUtility.writeLogD(TAG, "connectWiFi(..): currentState: [$currentState]")
        scope.launch {
            if(currentState != STATE_SETUP_DEVICE && currentState != STATE_CONNECT_WIFI && currentState != STATE_CHANGE_SSID) {
                launch(Dispatchers.Main) {
                    addCallback(callback)
                }
            } else {
                connectWiFiChannel.send(ConnectWiFiParams(ssid, password, encryption, callback))
            }
        }
    }

    /**
     * Calls the base finish, then cancel, which moves the engine to Cancel; it returns to Idle
     * once a setup request, status or error arrives.
     */
    override fun finish() {
        OMUtility.writeLogD(TAG, "finish(): currentState: [$currentState]")
        val id = logger.addApiLog("finish")
        super.finish();
        cancel();
        logger.setApiResult("finish end", id)
    }

    /**
     * Accepted in Regist or ChangeSSID; from ConnectWiFi the engine reaches Regist on the next
     * status notification, and in other states only the callback is queued.
     */
    override fun regist(callback: OMCallback) {
        OMUtility.writeLogD(TAG, "regist(..): currentState: [$currentState]")
        scope.launch {
            if(currentState != STATE_REGIST && currentState != STATE_CHANGE_SSID) {
                launch(Dispatchers.Main) {
                    addCallback(callback)
                }
            } else {
                registChannel.send(callback)
            }
        }
    }

    /**
     * Send a request to setup the device
     */
    override fun setupDevice(callback: OMCallback, resultData: String, isAutoConnect: Boolean) {
        OMUtility.writeLogD(TAG, "setupDevice(.., useAutoConnect = $isAutoConnect): currentState: [$currentState]")
        scope.launch {
            // Accepted in Idle, SetupDevice or Cancel; in Cancel the request is held by
            // postRequest and resent from Idle, so a setup can follow a cancel straight away.
            if(currentState != STATE_IDLE && currentState != STATE_SETUP_DEVICE && currentState != STATE_CANCEL) {
                launch(Dispatchers.Main) {
                    addCallback(callback)
                }
            } else {
                OMUtility.writeLogD(TAG, "setupDeviceRequest.send()")
                setupDeviceChannel.send(Triple(callback, resultData, isAutoConnect))
            }
        }
    }

    override fun setupDeviceByFixedSSID(callback: OMCallback, FixedSSID: String, FixedPW: String) {
        OMUtility.writeLogD(TAG, "setupDeviceByFixedSSID(..): currentState: [$currentState]")
        scope.launch {
            // Cancel has no transition for this channel, and its only exits lead to Idle, so this
            // waits, yielding, until the engine has left Cancel.
            while(currentState == STATE_CANCEL) {
                yield()
            }
            // After the wait, accepted only in Idle or SetupDevice; otherwise only the callback is
            // queued.
            if(currentState != STATE_IDLE && currentState != STATE_SETUP_DEVICE) {
                launch(Dispatchers.Main) {
                    addCallback(callback)
                }
            } else {
                OMUtility.writeLogD(TAG, "setupDeviceByFixedSsidRequest.send()")
                setupDeviceByFixedSsidChannel.send(Triple(callback, FixedSSID, FixedPW))
            }
        }
    }

    /**
     * Returns the holder already registered under name, or creates and registers an empty one; the
     * cast means this works only on a StateMachine.
     */
    fun Engine.state(name: String): StateHolder {
        val machine = this as StateMachine
        if (machine.states.containsKey(name)) {
            return machine.states[name]!!
        }
        val state = StateHolder()
        machine.states[name] = state
        return state
    }

    /**
     * Appends a new transition to this state; the order of these calls is the order of the select
     * clauses in the engine loop.
     */
    fun <T> StateHolder.transition(): Transition<T> {
        val transition = Transition<T>()
        transitions.add(transition)
        return transition
    }

    // data class to hold parameters
    data class ConnectWiFiParams(val ssid: String, val password: String, val encryption: String, val callback: OMCallback)

    /**
     * A setup request held in Cancel until Idle's enter sends it again.
     */
    data class PendingRequest(
            val callback: OMCallback,
            val resultData: String,
            val useAutoConnect: Boolean)

    interface Engine

    /**
     * exit runs after the transition's action; enter runs at the top of each loop pass for the new
     * active state.
     */
    class StateHolder {
        val transitions: MutableList<Transition<*>> = ArrayList()
        var enter: suspend () -> Unit by Delegates.notNull()
        var exit: suspend () -> Unit by Delegates.notNull()
    }

    /**
     * source is read anew on every select and nextState is evaluated before action. A received
     * value that fails condition has already been taken from its channel and is lost.
     */
    class Transition<T> {
        lateinit var source: () -> ReceiveChannel<T>
        var nextState: suspend (Any?) -> String = { "" }
        var action: suspend (Any?) -> Unit by Delegates.notNull()
        var condition: (Any?) -> Boolean by Delegates.notNull()
    }

    /**
     * Inner so that transit can set the manager's currentState; its own Job runs the loop and
     * Idle's resends on Dispatchers.Default, apart from the manager's scope.
     */
    inner class StateMachine : CoroutineScope, Engine {
        private val job = Job()
        val states: MutableMap<String, StateHolder> = LinkedHashMap()
        var activeState: String = ""

        override val coroutineContext: CoroutineContext
            get() = Dispatchers.Default + job

        /**
         * currentState is set to the next name before action runs, so the internal methods log the
         * new state and the request methods check against it; the old state's exit runs last.
         */
        suspend fun transit(state: StateHolder, transition: Transition<*>, value: Any?): String {
            val next = transition.nextState(value)
            val manager = this@OnboardingManager2
            OMUtility.writeLogD(TAG, "[${manager.currentState}] --> [$next]")
            manager.currentState = next
            transition.action(value)
            state.exit()
            return next
        }
    }
}
