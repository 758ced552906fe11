package com.zennolor.onboardingmanager.log.model.db.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.zennolor.onboardingmanager.log.model.data.APILogData
import com.zennolor.onboardingmanager.log.model.data.SharedSSIDTypeEnum
import com.zennolor.onboardingmanager.log.model.data.TextLogData
import com.zennolor.onboardingmanager.log.model.data.UseSharedSSIDEnum

/**
 * One onboarding operation's log record, one row of table LogData (columns in LogDatabase_Impl).
 */
@Entity
data class LogData(
    @PrimaryKey
    var operation_start_time: String = "",
    var operation_end_time: String = "",
    var member_user_id: String = "",
    var app_name: String = "",
    var app_ver: String = "",
    var lib_ver: String = "",
    var device_name: String = "",
    var device_os_version: String = "",
    var device_os_build: String = "",
    var module_version: String = "",
    var product_num: String = "",
    var serial_num: String = "",
    var shared_ssid_type: Int = SharedSSIDTypeEnum.INITIAL_VALUE.value,
    var use_shared_ssid: Int = UseSharedSSIDEnum.UNUSED.value,
    var connect_type: String = "",
    var rssi: Int? = null,
    var result: String = "",
    var error_detail_data: String = "",
    var api: MutableList<APILogData> = mutableListOf(),
    var log: MutableList<TextLogData> = mutableListOf(),
    var log_send_time: String = "",
    var retry_num: Int? = null
)
