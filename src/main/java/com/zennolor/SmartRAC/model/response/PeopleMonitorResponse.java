/*
 * Holds a people-monitor reply: an agreement flag and timestamped activity readings.
 * getVitalMonitorList turns the readings into one point list per day for a chart. It walks
 * monitor_list in order and groups consecutive readings that share a day of the month. Each group
 * goes into the slot at that day's position in AppUtils.getLastWeekDays.
 */
package com.zennolor.SmartRAC.model.response;

import android.annotation.SuppressLint;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.aircon.dialogEntity.Point2D;

import java.util.ArrayList;
import java.util.Calendar;

import com.google.gson.annotations.SerializedName;

public class PeopleMonitorResponse extends BaseResponse {

    /**
     * One reading. date_time stays a string until the chart lists are built.
     */
    public class RoomMonitor extends BaseResponse {

        private static final String DATE_TIME = "date_time";
        private static final String OPERATION_STATUS = "operation_status";
        private static final String ACTIVITY_LEVEL = "activity_level";

        @SerializedName(DATE_TIME)
        public String date_time;

        @SerializedName(ACTIVITY_LEVEL)
        public int activity_level;

        @SerializedName(OPERATION_STATUS)
        public int operation_status;
    }

    private static final String AGREEMENT_STATUS = "agreement_status";
    @SerializedName(AGREEMENT_STATUS)
    public boolean agreement_status;

    private static final String MONITOR_LIST = "monitor_list";
    @SerializedName(MONITOR_LIST)
    public ArrayList<RoomMonitor> monitor_list;

    /**
     * Returns null when monitor_list is absent. Otherwise it returns one list per entry of
     * getLastWeekDays, left empty for days with no readings.
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<ArrayList<Point2D>> getVitalMonitorList(int day) {
        if(monitor_list == null){
            return null;
        }
        int day_x = 0;
        ArrayList<Integer> arrayList = new AppUtils().getLastWeekDays();
        ArrayList<ArrayList<Point2D>> point2DS = new ArrayList<ArrayList<Point2D>>();
        for(Integer i : arrayList){
            point2DS.add(new ArrayList<Point2D>());
        }

        // The current group starts as the first listed day in slot 0, so readings before any day
        // change are counted in slot 0.
        int temp = arrayList.get(0);
        ArrayList<Point2D> points = new ArrayList<Point2D>();
        for (int i = 0; i < monitor_list.size(); i++) {
            Calendar calendar = new AppUtils().parseCalendar(monitor_list.get(i).date_time, new AppUtils().dateFormat);
            int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
            //日が一致しなかったとき、前日のデータpointsを追加する
            if(temp != dayOfMonth) {
                // Stores the finished group under the old slot and moves day_x to the new day's
                // position. If the new day is not listed, day_x does not change and the finished
                // group is not stored.
                for (int j = 0; j < arrayList.size(); j++) {
                    if (dayOfMonth == arrayList.get(j)) {
                        point2DS.set(day_x, points);
                        day_x = j;
                    }
                }
                points = new ArrayList<Point2D>();
                temp = dayOfMonth;
            }

            int hour_of_day = calendar.get(Calendar.HOUR_OF_DAY);
            int minute = calendar.get(Calendar.MINUTE);

            //10分刻みのX座標
            int index = (hour_of_day + 1 + (day_x)*24) * 6 + minute/10;
            // The x value counts ten-minute steps: each hour spans 6 and each day 144. For
            // example, 13:45 in slot 2 gives (13 + 1 + 2*24) * 6 + 45/10 = 372 + 4 = 376.
            points.add(new Point2D(index, monitor_list.get(i).activity_level, "", monitor_list.get(i).operation_status));

            // On the last listed day and at the final reading, no later day change will store the
            // group. So the growing list is stored here after each point.
            if ((i == (monitor_list.size() - 1)) || (dayOfMonth == arrayList.get(arrayList.size()-1))) {
                for (int k = 0; k < arrayList.size(); k++) {
                    if (dayOfMonth == arrayList.get(k)) {
                        point2DS.set(k, points);
                    }
                }
            }
        }

        return point2DS;
    }
}
