package com.zennolor.onboardingmanager.log.server.model

/**
 * Data class that holds the result of log arrival
 */
data class LogServerCallResult(
    val appResult: LogServerCallResultType = LogServerCallResultType.UNKNOWN,
    val statusCode: Int = 0
)
