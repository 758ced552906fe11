/*
 * Room access interface for the wifi_network_ext table in which every call suspends. upsert looks
 * up a row by frequency and then picks update or insert, which fits the table's unique frequency
 * index.
 */
package com.zennolor.onboardingmanager.datashare.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.zennolor.onboardingmanager.datashare.model.WiFiNetworkExt

@Dao
interface WiFiNetworkExtDao {
    /**
     * With IGNORE, a row that clashes with the unique frequency index is skipped, and Room returns
     * -1 in place of a row id.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(obj: WiFiNetworkExt): Long

    @Update
    suspend fun update(obj: WiFiNetworkExt): Int

    // Updates the row with the same frequency if there is one, otherwise inserts a new row.
    @Transaction
    suspend fun upsert(obj: WiFiNetworkExt): Long {
        val id = selectIdWithFrequency(obj.frequency)
        return if (id != null && id > 0) {
            // Setting obj.id lets @Update, which matches rows on the primary key, rewrite the
            // found row. obj itself is changed.
            obj.id = id
            update(obj)
            id
        } else {
            insert(obj)
        }
    }

    /**
     * All per-item upserts share one transaction.
     */
    @Transaction
    suspend fun upsert(objList: List<WiFiNetworkExt>) {
        objList.forEach { upsert(it) }
    }

    @Query("SELECT * FROM wifi_network_ext WHERE _id = :id")
    suspend fun selectWithId(id: Long): WiFiNetworkExt

    @Query("SELECT _id FROM wifi_network_ext WHERE frequency  = :frequency")
    suspend fun selectIdWithFrequency(frequency: String): Long?

    @Query("SELECT * FROM wifi_network_ext")
    suspend fun selectAll(): List<WiFiNetworkExt>

    @Query("DELETE FROM wifi_network_ext WHERE _id  = :id")
    suspend fun deleteWithId(id: Long): Int

    @Query("DELETE FROM wifi_network_ext")
    suspend fun deleteAll(): Int

    @Delete
    suspend fun delete(obj: WiFiNetworkExt): Int
}
