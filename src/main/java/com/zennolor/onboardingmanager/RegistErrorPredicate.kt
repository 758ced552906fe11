package com.zennolor.onboardingmanager

import java.io.IOException

/**
 * Decides after a failed registration poll whether to try again; IOException-typed failures always
 * end the loop.
 */
class RegistErrorPredicate : suspend (Throwable) -> Boolean {
    override suspend fun invoke(exception: Throwable): Boolean {
        // Only an IllegalStateException that is not an IOException leads to another attempt
        return (exception !is IOException && exception is IllegalStateException)
    }
}
