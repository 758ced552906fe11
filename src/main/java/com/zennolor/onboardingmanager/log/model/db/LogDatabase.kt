/*
 * Declares the log database, whose only entity is LogData, with its lists stored through
 * Converter. getDatabase builds the database on the first call and returns that same instance on
 * every later call.
 */
package com.zennolor.onboardingmanager.log.model.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import app.log.db.LogDataDao
import com.zennolor.onboardingmanager.log.model.db.entity.LogData

@Database(entities = [LogData::class], version = 1, exportSchema = false)
@TypeConverters(Converter::class)
abstract class LogDatabase : RoomDatabase() {

    abstract fun getLogDataDao(): LogDataDao

    companion object {
        private const val DB_NAME = "om_log_database"

        @Volatile
        private var instance: LogDatabase? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the database exists, and
         * the second check inside synchronized stops racing threads from building two databases.
         * The application context is used so the instance holds no reference to the caller's
         * context.
         */
        fun getDatabase(context: Context): LogDatabase =
            instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(context.applicationContext, LogDatabase::class.java, DB_NAME)
                    .build().also { instance = it }
            }
    }
}
