/*
 * Gson model for a prediction: a result with two charge predictions, the current operation state,
 * a weather list, location codes and an absence length in minutes. The nested classes expose
 * public snake_case fields that match their JSON keys.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class EcoPredictionResponse extends BaseResponse {
    private static final String PREDICTION_INFO = "prediction_info";
    @SerializedName(PREDICTION_INFO)
    public PredictionInfo prediction_info;

    private static final String OPERATION_INFO = "operation_info";
    @SerializedName(OPERATION_INFO)
    public OperationInfo operation_info;

    private static final String WEATHER_INFO = "weather_info";
    @SerializedName(WEATHER_INFO)
    public ArrayList<Weather> weather_info;

    private static final String LOCATION_INFO = "location_info";
    @SerializedName(LOCATION_INFO)
    public LocationInfo location_info;

    /**
     * A primitive int, so a missing key reads as 0.
     */
    private static final String ABSENCE_MINUTES = "absence_minutes";
    @SerializedName(ABSENCE_MINUTES)
    public int absence_minutes;

    /**
     * Groups the result string with the keep-on and after-back predictions; either one stays null
     * when its key is absent.
     */
    public static class PredictionInfo extends BaseResponse {
        private static final String RESULT = "result";
        @SerializedName(RESULT)
        public String result;

        private static final String KEEP_ON_PREDICTION = "keep_on_prediction";
        @SerializedName(KEEP_ON_PREDICTION)
        public KeepOnPrediction keep_on_prediction;

        private static final String AFTER_BACK_PREDICTION = "after_back_prediction";
        @SerializedName(AFTER_BACK_PREDICTION)
        public AfterBackPrediction after_back_prediction;
    }

    /**
     * Holds an inside temperature, a charge list, a duration and an over flag.
     */
    public static class AfterBackPrediction extends BaseResponse {
        private static final String INSIDE_TEMP = "inside_temp";
        @SerializedName(INSIDE_TEMP)
        public double inside_temp;

        private static final String CHARGELIST = "chargelist";
        @SerializedName(CHARGELIST)
        public ArrayList<Integer> chargelist;

        private static final String DURATION = "duration";
        @SerializedName(DURATION)
        public int duration;

        private static final String OVER = "over";
        @SerializedName(OVER)
        public boolean over;

        /**
         * Returns the last charge in the list, e.g. [120, 135, 150] gives 150; an empty list
         * throws IndexOutOfBoundsException.
         */
        public int getCharge() {
            return chargelist.get(chargelist.size() - 1);
        }
    }

    public static class KeepOnPrediction extends BaseResponse {
        private static final String INSIDE_TEMP = "inside_temp";
        @SerializedName(INSIDE_TEMP)
        public double inside_temp;

        private static final String CHARGELIST = "chargelist";
        @SerializedName(CHARGELIST)
        public ArrayList<Integer> chargelist;

        /**
         * Same rule as the other getCharge: it returns the last element and needs a non-empty
         * list.
         */
        public int getCharge() {
            return chargelist.get(chargelist.size() - 1);
        }
    }

    /**
     * The mode arrives as a string; status, temperature and inside temperature are primitives that
     * default to false or 0.0.
     */
    public static class OperationInfo extends BaseResponse {
        private static final String OPERATION_STATUS = "operation_status";
        @SerializedName(OPERATION_STATUS)
        public boolean operation_status;

        private static final String OPERATION_MODE = "operation_mode";
        @SerializedName(OPERATION_MODE)
        public String operation_mode;

        private static final String TEMPERATURE = "temperature";
        @SerializedName(TEMPERATURE)
        public double temperature;

        private static final String INSIDE_TEMP = "inside_temp";
        @SerializedName(INSIDE_TEMP)
        public double inside_temp;
    }

    /**
     * weather and temp are boxed Integers, so they stay null when missing or null in the JSON,
     * while elapsed_minutes falls back to 0.
     */
    public static class Weather extends BaseResponse {
        private static final String ELAPSED_MINUTES = "elapsed_minutes";
        @SerializedName(ELAPSED_MINUTES)
        public int elapsed_minutes;

        private static final String WEATHER = "weather";
        @SerializedName(WEATHER)
        public Integer weather;

        private static final String TEMP = "temp";
        @SerializedName(TEMP)
        public Integer temp;
    }

    /**
     * Codes are kept as strings, so any leading zeros in them survive.
     */
    public static class LocationInfo extends BaseResponse {
        private static final String PREF_NAME = "pref_name";
        @SerializedName(PREF_NAME)
        public String pref_name;

        private static final String PREF_CODE = "pref_code";
        @SerializedName(PREF_CODE)
        public String pref_code;

        private static final String POINT_NAME = "point_name";
        @SerializedName(POINT_NAME)
        public String point_name;

        private static final String POINT_CODE = "point_code";
        @SerializedName(POINT_CODE)
        public String point_code;
    }
}
