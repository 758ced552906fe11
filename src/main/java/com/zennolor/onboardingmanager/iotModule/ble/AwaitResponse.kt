/*
 * Waits, within a timeout, on the provider's responseDispatcher for the first intent whose action
 * matches, then parses its EXTRA_DATA JSON with Moshi into responseType. The parsed value goes
 * through three factories to produce result, param1 and param2, which are handed to completion
 * once. Failures become a result through errorFactory, with a message chosen by exception type.
 * Plain cancellation instead returns without calling completion.
 */
package com.zennolor.onboardingmanager.iotModule.ble

import com.zennolor.onboardingmanager.OMUtility
import com.squareup.moshi.Moshi
import java.lang.reflect.Type
import java.util.NoSuchElementException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.withTimeout

internal suspend fun BleServiceProvider.awaitResponse(
    completion: (Any?, Any?, Any?) -> Unit,
    timeout: Long,
    resultFactory: (Any?) -> Any?,
    param1Factory: (Any?) -> Any?,
    param2Factory: (Any?) -> Any?,
    action: String,
    responseType: Type,
    errorFactory: (Throwable, String?) -> Any?,
) {
    // Held outside runCatching so onFailure can overwrite the result while the params stay null on
    // error.
    var resultData: Any? = null
    var param1Data: Any? = null
    var param2Data: Any? = null
    runCatching {
        val responseIntent =
            withTimeout(timeout) {
                // first stops collecting after a match; if the flow ends with no match, it throws
                // NoSuchElementException, reported below as Disconnected.
                responseDispatcher
                    .onStart {
                        OMUtility.writeLogD("BleServiceProvider", "onStart")
                    }
                    .onEach { intent ->
                        OMUtility.writeLogD("BleServiceProvider", "onEach: ${intent.action}, ${intent.getExtra("EXTRA_DATA")}")
                    }
                    .onCompletion {
                        OMUtility.writeLogD("BleServiceProvider", "onCompletion")
                    }
                    .first { intent -> intent.action == action }
            }

        // A missing EXTRA_DATA yields null data, which still goes through all three factories.
        val data: Any? =
            responseIntent.getExtra("EXTRA_DATA")?.let { responseData ->
                Moshi.Builder()
                    .add(AuthProtocolAdapterFactory())
                    .build()
                    .adapter<Any?>(responseType)
                    .fromJson(responseData)
            }

        param1Data = param1Factory(data)
        param2Data = param2Factory(data)
        resultData = resultFactory(data)
        resultData
    }.onFailure {
        OMUtility.writeLogW("BleServiceProvider", it.toString())
        // TimeoutCancellationException must be checked before CancellationException, since it is a
        // subclass and would otherwise be treated as a plain cancel.
        resultData =
            when (it) {
                is TimeoutCancellationException -> errorFactory(it, "Response timed out")
                is CancellationException -> {
                    OMUtility.writeLogD("BleServiceProvider", "Cancelled")
                    // Returns from awaitResponse itself, so completion is never called on
                    // cancellation.
                    return
                }
                is NoSuchElementException -> errorFactory(it, "Disconnected")
                else -> errorFactory(it, it.message)
            }
    }
    OMUtility.writeLogD("BleServiceProvider", "result: $resultData, param1: $param1Data, param2: $param2Data")
    completion(resultData, param1Data, param2Data)
}
