package com.zennolor.onboardingmanager

import android.content.Context
import app.logserver.LogServerRepository
import com.zennolor.onboardingmanager.log.model.db.LogDatabase
import logging.LogRecorder
import logging.LogRecorderImpl
import logging.WorkManagerLogScheduler

/**
 * Builds the log recorder (stored in the log DB, sent through WorkManager) and the log server
 * client.
 */
object InjectorUtils {
    /**
     * Each call builds a new recorder and a new scheduler. Only the DAO comes from the log
     * database.
     */
    fun getLogManager(context: Context): LogRecorder =
        LogRecorderImpl(LogDatabase.getDatabase(context).getLogDataDao(), WorkManagerLogScheduler())

    fun getLogServerRepository(): LogServerRepository = LogServerRepository.getInstance()
}
