package app.iot

/**
 * With times = 2, block runs with 2, then 1, then 0 before the error is rethrown.
 */
suspend fun <T> retryWithDelay(
    times: Long,
    shouldRetry: suspend (Throwable?) -> Boolean,
    block: suspend (Long) -> T
): T {
    return try {
        block(times)
    } catch (e: Throwable) {
        if (times > 0 && shouldRetry(e)) {
            retryWithDelay(times - 1, shouldRetry, block)
        } else {
            throw e
        }
    }
}
