package com.zennolor.onboardingmanager

/**
 * Decides after a failed connect attempt whether to try again.
 */
class ConnectErrorPredicate : suspend (Throwable) -> Boolean {
    override suspend fun invoke(exception: Throwable): Boolean {
        // Only an IllegalStateException leads to another attempt
        return exception is IllegalStateException
    }
}
