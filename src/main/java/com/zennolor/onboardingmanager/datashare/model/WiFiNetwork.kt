/*
 * Room entity for the wifi_network table, which holds at most one row per frequency. The companion
 * maps rows to and from ContentValues under the same four column names. On the way in, input
 * without an ssid is dropped. On the way out, the key is written as its raw value and _id is left
 * out.
 */
package com.zennolor.onboardingmanager.datashare.model

import android.content.ContentValues

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.zennolor.onboardingmanager.datashare.db.CryptString

@Entity(
    tableName = "wifi_network",
    indices = [Index(value = ["frequency"], unique = true)]
)
data class WiFiNetwork(

    @ColumnInfo(name = "ssid")
    val ssid: String,

    @ColumnInfo(name = "key")
    val key: CryptString,

    @ColumnInfo(name = "frequency")
    val frequency: String,

    @ColumnInfo(name = "encryption")
    val encryption: String
) {

    /**
     * A value of 0 tells Room to generate a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Long = 0

    companion object {
        /**
         * Gives null when values is null or ssid is missing or empty. For example, {ssid="",
         * frequency="5"} gives null.
         */
        fun fromContentValues(values: ContentValues?): WiFiNetwork? {
            if (values == null) return null

            val ssid = values.getAsString("ssid")
            val key = values.getAsString("key")
            val frequency = values.getAsString("frequency")
            val encryption = values.getAsString("encryption")
            return if (ssid.isNullOrEmpty()) null else WiFiNetwork(ssid, CryptString(key), frequency, encryption)
        }

        /**
         * Writes no _id, so the result holds only the four data columns.
         */
        fun fromEntity(obj: WiFiNetwork): ContentValues {
            val result = ContentValues()
            result.put("ssid", obj.ssid)
            result.put("key", obj.key.value)
            result.put("frequency", obj.frequency)
            result.put("encryption", obj.encryption)
            return result
        }
    }
}
