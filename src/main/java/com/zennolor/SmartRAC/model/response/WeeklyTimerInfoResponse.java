/*
 * Weekly timer details for one appliance: an enabled flag, a reminder text and flag, a flat
 * schedule list and a list of remote-control timers. The schedule can also be built with
 * setWeeklyTimerSchedule, which flattens per-day groups into the one list.
 */
package com.zennolor.SmartRAC.model.response;

import com.zennolor.SmartRAC.model.request.BaseRequest;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 機器ごと週間ブラぶの詳細
 */
public class WeeklyTimerInfoResponse extends BaseRequest {
    public boolean weekly_timer_enable;
    public boolean reminder_msg_flg;
    public String reminder_msg;
    public ArrayList<WeeklyTimerInfo> weekly_timer_schedule;
    public ArrayList<RemoteControlTimerInfo> remote_control_timer;

    /**
     * Replaces any earlier schedule with a new list and appends each inner list's entries in
     * order. For example, [[a, b], [c]] gives [a, b, c] and an empty outer list gives []. A null
     * argument or a null inner list throws NullPointerException.
     */
    public void setWeeklyTimerSchedule(ArrayList<ArrayList<WeeklyTimerInfo>> weeklyTimerSchedule) {
        weekly_timer_schedule = new ArrayList<>();
        Iterator<ArrayList<WeeklyTimerInfo>> iterator = weeklyTimerSchedule.iterator();
        while (iterator.hasNext()) {
            for (WeeklyTimerInfo daily : iterator.next()) weekly_timer_schedule.add(daily);
        }
    }

    public static class WeeklyTimerInfo extends BaseResponse {
        public String time;
        public boolean operation_status;
        public String operation_mode;
        public double temperature;
        public Integer wind_direction;
        public Integer wind_volume;
        public Integer day_of_week;

        /**
         * Not copied by setData, so the target keeps its own value. It defaults to false.
         */
        public boolean autoAdd = false;

        /**
         * Copies the seven schedule fields from info onto this object and returns this for
         * chaining. info must not be null.
         */
        public WeeklyTimerInfo setData (WeeklyTimerInfo info) {
            this.time = info.time;
            this.operation_status = info.operation_status;
            this.operation_mode = info.operation_mode;
            this.temperature = info.temperature;
            this.wind_direction = info.wind_direction;
            this.wind_volume = info.wind_volume;
            this.day_of_week = info.day_of_week;

            return this;
        }
    }

    public static class RemoteControlTimerInfo extends BaseResponse {
        public String time;
        public boolean operation_status;

        public boolean autoAdd = false;
    }
}
