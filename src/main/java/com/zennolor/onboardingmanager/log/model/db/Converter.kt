/*
 * Gson writes each list as a JSON array string, and the TypeToken on read keeps the element type.
 * Entries therefore come back as APILogData or TextLogData objects, not as generic maps.
 */
package com.zennolor.onboardingmanager.log.model.db

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.zennolor.onboardingmanager.log.model.data.APILogData
import com.zennolor.onboardingmanager.log.model.data.TextLogData

/**
 * Stores the api and log lists of LogData as one JSON text column each.
 */
class Converter {
    /**
     * A null list stays null, and an empty list becomes "[]".
     */
    @TypeConverter
    fun fromApiList(value: List<APILogData>?): String? = value?.let { Gson().toJson(it) }

    /**
     * A null column reads back as a new empty mutable list, never as null.
     */
    @TypeConverter
    fun toApiList(value: String?): MutableList<APILogData> =
        value?.let { Gson().fromJson<MutableList<APILogData>>(it, object : TypeToken<MutableList<APILogData>>() {}.type) }
            ?: mutableListOf()

    @TypeConverter
    fun fromTextLogList(value: List<TextLogData>?): String? = value?.let { Gson().toJson(it) }

    /**
     * As with the api list, a null column gives a new empty mutable list.
     */
    @TypeConverter
    fun toTextLogList(value: String?): MutableList<TextLogData> =
        value?.let { Gson().fromJson<MutableList<TextLogData>>(it, object : TypeToken<MutableList<TextLogData>>() {}.type) }
            ?: mutableListOf()
}
