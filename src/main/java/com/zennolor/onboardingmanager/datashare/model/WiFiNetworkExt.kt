/*
 * Room entity for the wifi_network_ext table, with the same four columns and unique frequency
 * index as wifi_network. The companion converts ContentValues to an entity and back using those
 * column names. WiFiNetworkExtDao saves these objects and sets id when an upsert matches an
 * existing frequency.
 */
package com.zennolor.onboardingmanager.datashare.model

import android.content.ContentValues

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

import com.zennolor.onboardingmanager.datashare.db.CryptString

@Entity(
    tableName = "wifi_network_ext",
    indices = [Index(value = ["frequency"], unique = true)]
)
data class WiFiNetworkExt(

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
     * This starts at 0 so Room generates an id on insert. upsert overwrites it with the id of the
     * row it matched.
     */
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "_id")
    var id: Long = 0

    companion object {
        /**
         * Returns null for null input or a missing or empty ssid. The key string is wrapped in a
         * CryptString.
         */
        fun fromContentValues(values: ContentValues?): WiFiNetworkExt? {
            if (values == null) return null

            val ssid = values.getAsString("ssid")
            val key = values.getAsString("key")
            val frequency = values.getAsString("frequency")
            val encryption = values.getAsString("encryption")
            return if (ssid.isNullOrEmpty()) null else WiFiNetworkExt(ssid, CryptString(key), frequency, encryption)
        }

        /**
         * key.value goes under "key", and _id is not written.
         */
        fun fromEntity(obj: WiFiNetworkExt): ContentValues {
            val result = ContentValues()
            result.put("ssid", obj.ssid)
            result.put("key", obj.key.value)
            result.put("frequency", obj.frequency)
            result.put("encryption", obj.encryption)
            return result
        }
    }
}
