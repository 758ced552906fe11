package http2

import okhttp3.internal.http2.ErrorCode
import okhttp3.internal.http2.Header
import okio.BufferedSource

/** Receives the events of streams pushed by the server. */
interface PushObserver {

    /**
     * Called with the request headers of the server-initiated stream [streamId].
     */
    fun onRequest(
        streamId: Int,
        requestHeaders: List<Header>,
    ): Boolean

    /**
     * Called with the response headers of the pushed stream [streamId].
     * [last] is true when no data follows on this stream.
     */
    fun onHeaders(
        streamId: Int,
        responseHeaders: List<Header>,
        last: Boolean,
    ): Boolean

    /**
     * Called with [byteCount] bytes of response data of the pushed stream [streamId],
     * readable from [source]. [last] is true for the final chunk.
     */
    fun onData(
        streamId: Int,
        source: BufferedSource,
        byteCount: Int,
        last: Boolean,
    ): Boolean

    /**
     * Called when the pushed stream [streamId] was reset with [errorCode].
     */
    fun onReset(
        streamId: Int,
        errorCode: ErrorCode,
    )

    /**
     * Every callback accepts the event and keeps no per-stream state, so this one shared instance
     * can serve any number of pushed streams.
     */
    companion object {
        /** Returns true for every event and skips all incoming data. */
        @JvmField
        val NO_OP: PushObserver =
            object : PushObserver {
                override fun onRequest(
                    streamId: Int,
                    requestHeaders: List<Header>,
                ): Boolean {
                    return true
                }

                override fun onHeaders(
                    streamId: Int,
                    responseHeaders: List<Header>,
                    last: Boolean,
                ): Boolean {
                    return true
                }

                override fun onData(
                    streamId: Int,
                    source: BufferedSource,
                    byteCount: Int,
                    last: Boolean,
                ): Boolean {
                    // Consumes exactly byteCount bytes so that source is left just past this
                    // chunk, even though the data is discarded.
                    source.skip(byteCount.toLong()) // Eat incoming data on this stream.
                    return true
                }

                // Nothing is held for the stream, so a reset needs no cleanup.
                override fun onReset(
                    streamId: Int,
                    errorCode: ErrorCode,
                ) {
                }
            }
    }
}
