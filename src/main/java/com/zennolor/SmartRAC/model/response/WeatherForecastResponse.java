/*
 * Gson-mapped forecast for one named point, with daily and hourly lists of Day and Hour entries.
 * The numeric readings are boxed Integers, so each is null when its key is missing. Both nested
 * classes are static, so they can be built without an outer instance.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class WeatherForecastResponse extends BaseResponse{
    private static final String POINT_NAME = "point_name";
    @SerializedName(POINT_NAME)
    public String point_name;
    /**
     * Unannotated and starts as an empty string. Because Gson uses the implicit constructor, the
     * field stays non-null unless JSON supplies a "point_code" key.
     */
    public String point_code = "";

    private static final String DAILY = "daily";
    /**
     * Null when "daily" is absent. Entries keep the JSON order.
     */
    @SerializedName(DAILY)
    public ArrayList<Day> daily;

    private static final String HOURLY = "hourly";
    @SerializedName(HOURLY)
    public ArrayList<Hour> hourly;

    public static class Day extends BaseResponse {

        private static final String DATE_TIME = "date_time";
        @SerializedName(DATE_TIME)
        public String date_time;

        private static final String WX = "wx";
        /**
         * Boxed so that "not sent" stays null. Unboxing a null here throws NullPointerException.
         */
        @SerializedName(WX)
        public Integer wx;

        private static final String MAXT = "maxt";
        @SerializedName(MAXT)
        public Integer maxt;

        private static final String MINT = "mint";
        @SerializedName(MINT)
        public Integer mint;

        private static final String POP = "pop";
        @SerializedName(POP)
        public Integer pop;
    }

    public static class Hour extends BaseResponse {

        private static final String DATE_TIME = "date_time";
        @SerializedName(DATE_TIME)
        public String date_time;

        private static final String WX = "wx";
        @SerializedName(WX)
        public Integer wx;

        /**
         * Null when "airtmp" is absent. The same holds for the other Hour readings below.
         */
        private static final String AIRTMP = "airtmp";
        @SerializedName(AIRTMP)
        public Integer airtmp;

        private static final String RHUM = "rhum";
        @SerializedName(RHUM)
        public Integer rhum;

        private static final String WINDSPD = "windspd";
        @SerializedName(WINDSPD)
        public Integer windspd;

        private static final String WINDDIR = "winddir";
        @SerializedName(WINDDIR)
        public Integer winddir;

        private static final String PREC = "prec";
        @SerializedName(PREC)
        public Integer prec;
    }
}
