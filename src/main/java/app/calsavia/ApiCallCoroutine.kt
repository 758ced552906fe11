/*
 * Bridges an enqueued Retrofit call into a coroutine channel. Each outcome is shaped by the
 * caller's functions: a response becomes a Triple of the headers, body and error-body results, and
 * a failure becomes a Triple with the onError result first and two nulls. The producer then stays
 * suspended until the channel closes.
 */
package app.calsavia

import com.zennolor.onboardingmanager.OMUtility
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.net.SocketTimeoutException
import java.util.concurrent.CancellationException

/**
 * Enqueues [call] and sends the mapped response (or the mapped failure) into the channel.
 * The call is cancelled once the channel is closed.
 */
internal suspend fun ProducerScope<Triple<Any?, *, *>>.ApiCallCoroutine(
        call: Call<Any>,
        takeHeaders: (Response<Any>) -> Any?,
        takeBody: (Response<Any>) -> Any?,
        takeErrorBody: (Response<Any>) -> Any?,
        onError: (Throwable, String?) -> Any?
) {
    // The callback runs outside the coroutine, so results reach the collector only through the
    // non-suspending trySend calls below.
    call.enqueue(object : Callback<Any> {
        override fun onResponse(call: Call<Any>, response: Response<Any>) {
            val res1 = takeHeaders(response)
            val res2 = takeBody(response)
            val res3 = takeErrorBody(response)
            // All three mapping functions have already run at this point, so they are invoked even
            // when the result is then dropped.
            if (channel.isClosedForSend) {
                OMUtility.writeLogD(ConnectorLogTag.TAG, "Channel already closed")
                return
            }
            trySend(Triple(res1, res2, res3))
        }

        override fun onFailure(call: Call<Any>, t: Throwable) {
            OMUtility.writeLogW(ConnectorLogTag.TAG, t.toString())
            // Timeouts are tested first because TimeoutCancellationException is itself a
            // CancellationException and would otherwise be treated as a cancellation.
            val res = when {
                t is SocketTimeoutException
                        || t is TimeoutCancellationException -> {
                    OMUtility.writeLogW(ConnectorLogTag.TAG, "Timeout")
                    onError(t, "Response timed out")
                }
                // A cancelled call, including one cancelled by awaitClose below, sends nothing.
                t is CancellationException -> {
                    OMUtility.writeLogW(ConnectorLogTag.TAG, "Connection cancelled")
                    return
                }
                else -> onError(t, t.message)
            }
            if (channel.isClosedForSend) {
                OMUtility.writeLogD(ConnectorLogTag.TAG, "Channel already closed")
                return
            }
            trySend(Triple(res, null, null))
        }
    })
    // Without this suspension the producer would return before the callback fires.
    awaitClose {
        OMUtility.writeLogD(ConnectorLogTag.TAG, "Cancelling the call.")
        call.cancel()
    }
}
