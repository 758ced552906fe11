/*
 * Room database holding the WiFiNetwork and WiFiNetworkExt tables, with CryptString columns
 * encrypted through Converter. The companion keeps one shared instance, built lazily under a lock
 * with getInstance. When the stored schema is older, the build upgrades it step by step through
 * the two migrations up to DB_VERSION.
 */
package com.zennolor.onboardingmanager.datashare.db

import app.common.logTag as tag

import android.content.Context
import android.database.sqlite.SQLiteDatabase

import androidx.annotation.VisibleForTesting
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

import com.zennolor.onboardingmanager.OMUtility
import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkDao
import com.zennolor.onboardingmanager.datashare.db.dao.WiFiNetworkExtDao
import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork
import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt

import net.SqliteExecutor

@Database(entities = [WiFiNetwork::class, WiFiNetworkExt::class],
    version = DataShareDatabase.DB_VERSION, exportSchema = false)
@TypeConverters(Converter::class)
internal abstract class DataShareDatabase : RoomDatabase() {

    abstract fun wifiNetworkDao(): WiFiNetworkDao
    abstract fun wifiNetworkExtDao(): WiFiNetworkExtDao

    companion object {
        private const val DB_NAME = "om_data_share_database"
        /**
         * Must equal the endVersion of the last migration; raising it without a matching Migration
         * makes Room throw when it opens an older file.
         */
        const val DB_VERSION = 3

        /**
         * Volatile lets the unlocked first read in getInstance see an instance that another thread
         * has fully published.
         */
        @Volatile
        private var instance: DataShareDatabase? = null

        private val MIGRATION_1_2 = object : Migration(1, 2) {
            override fun migrate(database: SupportSQLiteDatabase) {
                OMUtility.writeLogV(tag(this), "migrate 1 to 2 start")
                // Takes SqliteExecutor when the handle is a framework SQLiteDatabase; otherwise it
                // falls back to the handle's own execSQL, and both branches run the same
                // statement.
                val sqliteDb = (database as? SQLiteDatabase)
                if(sqliteDb == null) {
                    database.execSQL("DROP TABLE IF EXISTS white_lists")
                } else {
                    SqliteExecutor.execSql(sqliteDb,"DROP TABLE IF EXISTS white_lists")
                }
                OMUtility.writeLogV(tag(this), "migrate 1 to 2 end")
            }
        }

        private val MIGRATION_2_3 = object : Migration(2, 3) {
            override fun migrate(database: SupportSQLiteDatabase) {
                OMUtility.writeLogV(tag(this), "migrate $startVersion to $endVersion start")
                val sqliteDb = (database as? SQLiteDatabase)
                if(sqliteDb == null) {
                    // After a migration Room checks this table against the WiFiNetworkExt entity,
                    // so the column names, types, NOT NULL flags and primary key must match it
                    // exactly.
                    database.execSQL("CREATE TABLE wifi_network_ext (_id INTEGER NOT NULL PRIMARY KEY, " +
                            "ssid TEXT NOT NULL, " +
                            "key TEXT NOT NULL, " +
                            "frequency TEXT NOT NULL, " +
                            "encryption TEXT NOT NULL)")
                } else {
                    SqliteExecutor.execSql(sqliteDb,"CREATE TABLE wifi_network_ext " +
                            "(_id INTEGER NOT NULL PRIMARY KEY, " +
                            "ssid TEXT NOT NULL, " +
                            "key TEXT NOT NULL, " +
                            "frequency TEXT NOT NULL, " +
                            "encryption TEXT NOT NULL)")
                }
                if(sqliteDb == null) {
                    // The unique index allows at most one row per frequency, and Room also checks
                    // that the index name matches the entity.
                    database.execSQL("CREATE UNIQUE INDEX index_wifi_network_ext_frequency ON wifi_network_ext (frequency)")
                } else {
                    SqliteExecutor.execSql(sqliteDb,"CREATE UNIQUE INDEX index_wifi_network_ext_frequency ON wifi_network_ext (frequency)")
                }
                OMUtility.writeLogV(tag(this), "migrate $startVersion to $endVersion end")
            }
        }

        /**
         * Double-checked locking: the fast path skips the lock once the instance is set, and the
         * second check inside the lock stops two threads from both building it.
         */
        fun getInstance(context: Context): DataShareDatabase =
            instance ?: synchronized(this) {
                instance ?: buildDatabase(context).also { instance = it }
            }

        @Suppress("unused")
        @VisibleForTesting(otherwise = VisibleForTesting.NONE)
        internal fun clear() {
            synchronized(this) {
                instance?.close()
                instance = null
            }
        }

        private fun buildDatabase(context: Context): DataShareDatabase {

            val callback = object : RoomDatabase.Callback() {
                // onCreate runs only when the file is first created at version 3, and it only
                // logs; upgraded files get their tables from the migrations instead.
                override fun onCreate(db: SupportSQLiteDatabase) {
                    super.onCreate(db)
                    OMUtility.writeLogV(tag(this),"onCreate Callback start")
                    OMUtility.writeLogV(tag(this),"onCreate Callback end")
                }
            }

            // A version 1 file runs MIGRATION_1_2 and then MIGRATION_2_3 in order.
            val db = Room.databaseBuilder(context, DataShareDatabase::class.java, DB_NAME)
                .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
                .addCallback(callback)
                .build()

            return db
        }
    }
}
