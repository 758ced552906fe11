/*
 * Enumerates outcomes of a log server call, UNKNOWN being the default.
 */
package com.zennolor.onboardingmanager.log.server.model

enum class LogServerCallResultType {
    UNKNOWN,
    SUCCESS,
    REQUEST_ERROR,
    AUTH0_ERROR,
    APIKEY_ERROR,
    SERVER_ERROR,
    EMPTY_PARAMETER,
    EXCEPTION,
    ERROR
}
