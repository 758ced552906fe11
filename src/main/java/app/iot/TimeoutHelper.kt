package app.iot

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.yield

/**
 * With times = 2, block runs with 2, then 1, then 0 before the error is rethrown.
 */
suspend fun <T> retryWithDelay(
    times: Long,
    shouldRetry: suspend (Throwable?) -> Boolean,
    block: suspend (Long) -> T
): T {
    var left = times
    while (true) {
        try {
            return block(left)
        } catch (e: Throwable) {
            if (left > 0 && shouldRetry(e)) {
                left--
                yield()
            } else {
                throw e
            }
        }
    }
}

/**
 * Runs [function] again while [predicate] accepts its failure, all within [timeout] seconds; the
 * function gets the number of retries left. Past the time limit an IllegalStateException is thrown
 * (a cancellation is never retried).
 */
object TimeoutHelper {
    suspend fun runWithTimeout(
        timeout: Long,
        predicate: suspend (Throwable) -> Boolean,
        function: suspend (Long) -> Unit
    ) {
        withTimeoutOrNull(timeout * 1000L) {
            retryWithDelay(Long.MAX_VALUE, { it !is CancellationException && predicate(it!!) }, function)
        } ?: throw IllegalStateException("Timed out after $timeout s")
    }

    suspend fun withTimeoutRetry(
        retryTimeSec: Long,
        isEnableCallback: suspend (Throwable) -> Boolean,
        block: suspend (Long) -> Unit
    ) = runWithTimeout(retryTimeSec, isEnableCallback, block)
}
