/*
 * Builds the weekly timer upload from per-day lists of timer entries. setData flattens the lists
 * into one schedule, and for each entry picks a schedule class by the entry's mode display name.
 * Fan entries carry wind settings, cleaning and stopped entries carry only the basic fields, and
 * every other mode also carries temperature. The caller sets operation_token and
 * weekly_timer_enable itself.
 */
package com.zennolor.SmartRAC.model.request;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.response.BaseResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;

import java.util.ArrayList;

import app.api2.DisplayTextMapper;

public class WeeklyTimerRequest extends BaseRequest {

    public String operation_token;

    public boolean weekly_timer_enable;

    public ArrayList<WeeklyTimerInfo1> weekly_timer_schedule;


    /**
     * Base schedule entry with day, mode, on/off status and time; the subclasses below add the
     * fields that only some modes use.
     */
    public static class WeeklyTimerInfo1 extends BaseResponse{

        public Integer day_of_week;

        public String operation_mode;

        public boolean operation_status;

        public String time;
    }

    /**
     * Adds wind volume and direction, used for entries whose display name is "送 風".
     */
    public static class WeeklyTimerInfo2 extends WeeklyTimerInfo1{

        public Integer wind_volume;

        public Integer wind_direction;
    }

    /**
     * Adds temperature to the wind fields, used for every mode without its own case in setData.
     */
    public static class WeeklyTimerInfo3 extends WeeklyTimerInfo2 {

        public double temperature;
    }

    /**
     * Replaces any earlier schedule with a new list and returns this for chaining. The outer list
     * must not be null, or the loop throws. Null or empty day lists and null entries are skipped,
     * so seven days with two timers each give 14 schedule entries.
     */
    public WeeklyTimerRequest setData(ArrayList<ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo>> list) {
        weekly_timer_schedule = new ArrayList<>();
        for (ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> dayOfWeeklyList : list) {
            if (AppUtils.isNullOrEmpty(dayOfWeeklyList)) continue;
            for (WeeklyTimerInfoResponse.WeeklyTimerInfo weeklyTimerInfo : dayOfWeeklyList) {
                if (weeklyTimerInfo == null) continue;
                // Changes the caller's own object: a wind direction of 6 is rewritten to 0 before
                // being copied, and other values pass through as they are.
                if (weeklyTimerInfo.wind_direction != null) {
                    if (weeklyTimerInfo.wind_direction == 6) {
                        weeklyTimerInfo.wind_direction = 0;
                    }
                }
                String operationMode;
                // A stopped entry is always sent as "停 止", whatever its operation_mode holds, so
                // it takes the basic branch. For example, status false with a cooling mode gives a
                // WeeklyTimerInfo1 with no wind or temperature fields.
                if (weeklyTimerInfo.operation_status) {
                    // Maps the internal mode to its display name, and the cases below compare
                    // against that display name.
                    operationMode = new DisplayTextMapper().toModeDisplayName(weeklyTimerInfo.operation_mode);
                } else {
                    operationMode = "停 止";
                }
                switch (operationMode) {
                    case "送 風":
                        {
                            WeeklyTimerInfo2 info = new WeeklyTimerInfo2();
                            info.day_of_week = weeklyTimerInfo.day_of_week;
                            info.operation_mode = weeklyTimerInfo.operation_mode;
                            info.operation_status = weeklyTimerInfo.operation_status;
                            info.time = weeklyTimerInfo.time;
                            info.wind_direction = weeklyTimerInfo.wind_direction;
                            info.wind_volume = weeklyTimerInfo.wind_volume;
                            weekly_timer_schedule.add(info);
                        }
                        break;
                    case "おそうじ":
                    // Cleaning and stopped entries carry only the four basic fields.
                    case "停 止":
                        {
                            WeeklyTimerInfo1 info = new WeeklyTimerInfo1();
                            info.day_of_week = weeklyTimerInfo.day_of_week;
                            info.operation_mode = weeklyTimerInfo.operation_mode;
                            info.operation_status = weeklyTimerInfo.operation_status;
                            info.time = weeklyTimerInfo.time;
                            weekly_timer_schedule.add(info);
                        }
                        break;
                    default:
                        {
                            WeeklyTimerInfo3 info = new WeeklyTimerInfo3();
                            info.day_of_week = weeklyTimerInfo.day_of_week;
                            info.operation_mode = weeklyTimerInfo.operation_mode;
                            info.operation_status = weeklyTimerInfo.operation_status;
                            info.time = weeklyTimerInfo.time;
                            info.wind_direction = weeklyTimerInfo.wind_direction;
                            info.wind_volume = weeklyTimerInfo.wind_volume;
                            info.temperature = weeklyTimerInfo.temperature;
                            weekly_timer_schedule.add(info);
                        }
                        break;
                }
            }
        }
        return this;
    }
}
