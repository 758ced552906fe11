package com.zennolor.onboardingmanager.log.server.model

import com.zennolor.onboardingmanager.log.model.db.entity.LogData

/**
 * The bodies used when calling the log server
 */

data class SendLogDataBody(
    val logs: LogData
)
