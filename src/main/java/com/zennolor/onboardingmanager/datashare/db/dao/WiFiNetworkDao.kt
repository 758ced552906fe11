/*
 * Room access to the wifi_network table. Here upsert keys rows by frequency, not _id: inside a
 * transaction it looks up the id stored for that frequency, then either inserts a new row or
 * overwrites the one it found.
 */
package com.zennolor.onboardingmanager.datashare.db.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update

import com.zennolor.onboardingmanager.datashare.model.WiFiNetwork

@Dao
interface WiFiNetworkDao {

    @Query("SELECT * FROM wifi_network")
    suspend fun selectAll(): List<WiFiNetwork>

    @Query("SELECT * FROM wifi_network WHERE _id = :id")
    suspend fun selectWithId(id: Long): WiFiNetwork

    @Query("SELECT _id FROM wifi_network WHERE frequency  = :frequency")
    suspend fun selectIdWithFrequency(frequency: String): Long?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun insert(obj: WiFiNetwork): Long

    @Update
    suspend fun update(obj: WiFiNetwork): Int

    @Transaction
    suspend fun upsert(obj: WiFiNetwork): Long {
        var id = selectIdWithFrequency(obj.frequency)
        var result: Long
        // A null or non-positive id means no row exists yet, so the row is inserted; with IGNORE,
        // insert returns -1 when a constraint conflict skips the row.
        if (id == null || id <= 0L) {
            result = insert(obj)
        } else {
            // Writing the found id into obj makes @Update target the existing row; this also
            // changes the caller's object.
            obj.id = id
            update(obj)
            result = id
        }
        return result
    }

    @Transaction
    suspend fun upsert(objList: List<WiFiNetwork>) {
        objList.forEach {
            upsert(it)
        }
    }

    @Delete
    suspend fun delete(obj: WiFiNetwork): Int

    @Query("DELETE FROM wifi_network")
    suspend fun deleteAll(): Int

    @Query("DELETE FROM wifi_network WHERE _id  = :id")
    suspend fun deleteWithId(id: Long): Int

}
