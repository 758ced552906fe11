/*
 * Holds Gson-mapped daily and weekly data plus an ai_status string, and turns the daily part into
 * chart input. getOperationTimeList flattens daily on and off times into one sorted list of second
 * offsets, and getAirQualityList turns daily quality readings into per-day lists of Point2D
 * positions scaled to a width. Both place a record on a day by finding its day of month in
 * AppUtils.getLastWeekDays and using that index as the day offset, and both return null when daily
 * or the list they read is missing.
 */
package com.zennolor.SmartRAC.model.response;

import android.content.Context;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.common.view.AirQualityView;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.Point2D;
import com.zennolor.SmartRAC.model.response.Entity.Quality;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import logging.Logger;

import com.google.gson.annotations.SerializedName;

public class AirQualityResponse extends BaseResponse {
    private static final String LOG_TAG = AirQualityResponse.class.getSimpleName();
    private static final String AI_STATUS = "ai_status";
    @SerializedName("ai_status") public String ai_status;
    public static final String RUNNING = "running";
    public static final String SET = "set";
    public static final String NONE = "none";
    @SerializedName("daily")
    private DayAircon daily;

    @SerializedName("weekly")
    private WeekAircon weekly;

    /**
     * These constants repeat JSON keys; the annotations alone set the mapping.
     */
    private static final String DAILY = "daily";
    private static final String WEEKLY = "weekly";

    public DayAircon getDaily() {
        return daily;
    }

    public void setDaily(DayAircon daily) {
        this.daily = daily;
    }

    public WeekAircon getWeekly() {
        return weekly;
    }

    public void setWeekly(WeekAircon weekly) {
        this.weekly = weekly;
    }

    /**
     * Each operation record matched to day index k adds its on and off times as seconds plus
     * k*86400; the result is an empty list when nothing matches.
     */
    public ArrayList<Long> getOperationTimeList(Context context, int width) {
        Logger.debug(LOG_TAG, "getOperationTimeList START");
        if (getDaily() != null && getDaily().getAir_cleaning() != null) {
            DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            ArrayList<OperationTime> mOpTimeObj = getDaily().getAir_cleaning();
            // One Calendar is reused for every parse; only hour, minute and second are read, so
            // the date left by earlier parses does not matter.
            Calendar calendar = Calendar.getInstance();
            ArrayList<Long> mArrayDayTime = new ArrayList<>();
            ArrayList<Integer> mdate = new AppUtils().getLastWeekDays();

            //Check date
            for (int j = 0; j < mOpTimeObj.size(); j++) {
                ArrayList<TimeObj> mTimeObj = mOpTimeObj.get(j).getTime_list();
                String aDateTime = mOpTimeObj.get(j).getTime();
                Calendar calQualityDate = new AppUtils().parseCalendar(aDateTime, dateFormat);
                // Only the day of month is compared, so a record from another month with the same
                // day number lands in the same slot.
                int days = calQualityDate.get(Calendar.DAY_OF_MONTH);
                for (int k = 0; k < mdate.size(); k++) {
                    // The break below stops at the first match, so each record fills at most one
                    // day; records whose day is not in the list are dropped.
                    if (days == mdate.get(k)) {
                        if (mTimeObj != null) {
                            // each entry adds its on time and its off time plus ten minutes, in seconds
                            for (int l = 0; l < mTimeObj.size(); l++) {
                                // A parse failure is swallowed and skips only what remains of that
                                // entry: an on time already added stays even if its off time
                                // fails.
                                try {
                                    calendar.setTime(timeFormat.parse(mTimeObj.get(l).getOn_time()));
                                    // For example 08:30:00 at day index 2 gives 8*3600 + 30*60 =
                                    // 30600, plus 172800, so 203400.
                                    long time = (calendar.get(Calendar.HOUR_OF_DAY) * 3600L) + (calendar.get(Calendar.MINUTE) * 60) + (calendar.get(Calendar.SECOND));
                                    mArrayDayTime.add(time + (k * 24 * 3600L));
                                    calendar.setTime(timeFormat.parse(mTimeObj.get(l).getOff_time()));
                                    // The ten minutes enter the minute term, adding 600 seconds:
                                    // 09:15:00 at day index 2 gives 32400 + 1500 + 172800 =
                                    // 206700, and an off time of 23:55 passes that day's
                                    // 86400-second span.
                                    time = (calendar.get(Calendar.HOUR_OF_DAY) * 3600L) + ((calendar.get(Calendar.MINUTE) + 10) * 60) + (calendar.get(Calendar.SECOND));
                                    mArrayDayTime.add(time + (k * 24 * 3600L));
                                } catch (Exception e) {
                                }
                            }
                        }
                        break;
                    }
                }
            }
            // Values from all days are sorted together, so on and off values stay paired by
            // position only when intervals do not overlap.
            Collections.sort(mArrayDayTime);
            Logger.debug(LOG_TAG, "getOperationTimeList END");
            return mArrayDayTime;
        }
        return null;
    }

    /**
     * Returns one point list per entry of AppUtils.getLastWeekDays, in that order; a day with no
     * matching record keeps an empty list.
     */
    public ArrayList<ArrayList<Point2D>> getAirQualityList(Context context, int width) {
        Logger.debug(LOG_TAG, "getAirQualityList START");
        if (getDaily() != null && getDaily().getQuality() != null) {
            ArrayList<Quality> mQualityObj = getDaily().getQuality();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
            // The width is split into 25 slots; with width 500 each slot, qualityWidth, is 20.
            float qualityWidth = width * 1.0f / 25;
            ArrayList<Integer> mdate = new AppUtils().getLastWeekDays();
            ArrayList<ArrayList<Point2D>> mQualityList = new ArrayList<>();
            for (int i = 0; i < mdate.size(); i++) {
                mQualityList.add(new ArrayList<>());
            }
            for (int j = 0; j < mQualityObj.size(); j++) {
                ArrayList<Quality.AirQuality> mAirObj = mQualityObj.get(j).getAir_quality_list();
                String aDateTime = mQualityObj.get(j).getDate_time();
                Calendar calQualityDate = new AppUtils().parseCalendar(aDateTime, dateFormat);
                int days = calQualityDate.get(Calendar.DAY_OF_MONTH);
                // set below replaces the whole day list, so a later record for the same day
                // overwrites an earlier one, and a record with a null reading list leaves that day
                // empty.
                ArrayList<Point2D> mPointList = new ArrayList<>();
                for (int k = 0; k < mdate.size(); k++) {
                    if (days == mdate.get(k)) {
                        if (mAirObj != null) {
                            for (int l = 0; l < mAirObj.size(); l++) {
                                Calendar calQuality = new AppUtils().parseCalendar(mAirObj.get(l).getDate_time(), timeFormat);
                                int hourQuality = calQuality.get(Calendar.HOUR_OF_DAY);
                                int minQuality = calQuality.get(Calendar.MINUTE);
                                // Subtracting from AirQualityView.MAX_HEIGHT means a larger
                                // clamped position_y gives a smaller y.
                                float yQuality = AirQualityView.MAX_HEIGHT - new AppUtils().clampPercent(mAirObj.get(l).getPosition_y());
                                // Day k starts at qualityWidth*(k*24+1), then moves one slot per
                                // hour and a sixth of a slot per ten minutes: width 500, day 1,
                                // 13:30 gives 500 + 260 + 10 = 770.
                                mPointList.add(new Point2D(qualityWidth * (k * 24 + 1) + (qualityWidth * hourQuality + qualityWidth / 6f * minQuality / 10f), yQuality, mAirObj.get(l).getDate_time()));
                            }
                        }
                        mQualityList.set(k, mPointList);
                        break;
                    }
                }
            }
            // carry the previous day's 23:50 point over as the first point of the next day
            for (int l = 0; l < mQualityList.size(); l++) {
                if (l > 0) {
                    ArrayList<Point2D> previousList = mQualityList.get(l - 1);
                    if (previousList != null && previousList.size() > 0) {
                        // Only the last point of the previous day is checked, and only an exact
                        // 23:50 time triggers the carry; day 0 never receives one.
                        Calendar c = new AppUtils().parseCalendar(previousList.get(previousList.size() - 1).getDate(), timeFormat);
                        int hour = c.get(Calendar.HOUR_OF_DAY);
                        int min = c.get(Calendar.MINUTE);
                        if (hour == 23 && min == 50) {
                            float previousY = previousList.get(previousList.size() - 1).getY();
                            // Using l - 1 with the same hour and minute recomputes the previous
                            // point's x, so the inserted point matches its position but carries no
                            // time string.
                            mQualityList.get(l).add(0, new Point2D(qualityWidth * ((l - 1) * 24 + 1) + (qualityWidth * hour + qualityWidth / 6f * min / 10f), previousY));
                        }
                    }
                }
            }
            Logger.debug(LOG_TAG, "getAirQualityList END");
            return mQualityList;
        }
        return null;
    }

    /**
     * Inner class under the operation_list key; the chart methods read DayAircon's list, not this
     * one.
     */
    public class AirCleaning extends BaseResponse {

        @SerializedName("operation_list")
        private ArrayList<OperationTime> operation_list;
        private static final String OPERATION_LIST = "operation_list";

        public ArrayList<OperationTime> getOperation_list() {
            return operation_list;
        }

        public void setOperation_list(ArrayList<OperationTime> operation_list) {
            this.operation_list = operation_list;
        }
    }


    /**
     * getAir_cleaning and setAir_cleaning read and write operation_list; getQuality and setQuality
     * read and write quality_list.
     */
    public static class DayAircon extends BaseResponse {

        @SerializedName("operation_list")
        private ArrayList<OperationTime> operation_list;
        @SerializedName("quality_list")
        private ArrayList<Quality> quality_list;
        private static final String OPERATION_LIST = "operation_list";
        private static final String QUALITY_LIST = "quality_list";

        public ArrayList<OperationTime> getAir_cleaning() {
            return operation_list;
        }

        public ArrayList<Quality> getQuality() {
            return quality_list;
        }

        public void setAir_cleaning(ArrayList<OperationTime> operation_list) {
            this.operation_list = operation_list;
        }

        public void setQuality(ArrayList<Quality> quality_list) {
            this.quality_list = quality_list;
        }

    }

    public class WeeklyAverage extends BaseResponse {
        @SerializedName("aq_name")
        private String aq_name;
        @SerializedName("aq_value")
        private int    aq_value;
        private static final String AQ_VALUE = "aq_value";
        private static final String AQ_NAME  = "aq_name";

        public String getAq_name() {
            return aq_name;
        }

        public int getAq_value() {
            return aq_value;
        }

        public void setAq_name(String aq_name) {
            this.aq_name = aq_name;
        }

        public void setAq_value(int aq_value) {
            this.aq_value = aq_value;
        }
    }

    /**
     * Weekly totals: int minutes, where a missing key reads as 0, one WeeklyAverage and a quality
     * list; the chart methods above do not read it.
     */
    public class WeekAircon extends BaseResponse {

        @SerializedName("weekly_operation_minutes")
        private int                 weekly_operation_minutes;
        @SerializedName("weekly_average")
        private WeeklyAverage       weekly_average;
        @SerializedName("quality_list")
        private ArrayList<Quality> quality_list;
        private static final String WEEKLY_OPERATION_MINUTES = "weekly_operation_minutes";
        private static final String WEEKLY_AVERAGE           = "weekly_average";
        private static final String QUALITY_LIST             = "quality_list";

        public ArrayList<Quality> getQuality_list() {
            return quality_list;
        }

        public WeeklyAverage getWeekly_average() {
            return weekly_average;
        }

        public int getWeekly_operation_minutes() {
            return weekly_operation_minutes;
        }

        public void setQuality_list(ArrayList<Quality> quality_list) {
            this.quality_list = quality_list;
        }

        public void setWeekly_average(WeeklyAverage weekly_average) {
            this.weekly_average = weekly_average;
        }

        public void setWeekly_operation_minutes(int weekly_operation_minutes) {
            this.weekly_operation_minutes = weekly_operation_minutes;
        }
    }

    /**
     * The JSON key date is stored in the field time, which getOperationTimeList parses as
     * yyyy-MM-dd; time_list may be null, and that caller checks for it.
     */
    public class OperationTime extends BaseResponse {
        @SerializedName("date")
        private String       time;
        @SerializedName("operation_minutes")
        private int          operation_minutes;
        @SerializedName("time_list")
        private ArrayList<TimeObj> time_list;
        private static final String TIME              = "date";
        private static final String TIME_LIST         = "time_list";
        private static final String OPERATION_MINUTES = "operation_minutes";

        public int getOperation_minutes() {
            return operation_minutes;
        }

        public String getTime() {
            return time;
        }

        public ArrayList<TimeObj> getTime_list() {
            return time_list;
        }

        public void setOperation_minutes(int operation_minutes) {
            this.operation_minutes = operation_minutes;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public void setTime_list(ArrayList<TimeObj> time_list) {
            this.time_list = time_list;
        }
    }

    /**
     * Both strings are parsed as HH:mm:ss by getOperationTimeList; any other layout makes that
     * parse fail and is skipped.
     */
    public static class TimeObj extends BaseResponse {
        @SerializedName("on_time")
        private String         on_time;
        @SerializedName("off_time")
        private String         off_time;
        private static final String ON_TIME  = "on_time";
        private static final String OFF_TIME = "off_time";

        public String getOff_time() {
            return off_time;
        }

        public String getOn_time() {
            return on_time;
        }

        public void setOff_time(String off_time) {
            this.off_time = off_time;
        }

        public void setOn_time(String on_time) {
            this.on_time = on_time;
        }
    }

}
