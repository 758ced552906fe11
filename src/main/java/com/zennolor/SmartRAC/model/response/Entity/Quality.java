/*
 * Gson-mapped air-quality report: a date, one Average summary and a list of AirQuality points,
 * each with a value, a time and a y position. The two element types are non-static inner classes,
 * so code that builds them needs an enclosing Quality, as in quality.new AirQuality().
 */
package com.zennolor.SmartRAC.model.response.Entity;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * 空調品質エレメント
 */

public class Quality extends BaseResponse {
    /**
     * The outer date is read from the key "date", while AirQuality uses "date_time".
     */
    private static final String DATE_TIME = "date";
    private static final String AIR_QUALITY_LIST = "air_quality_list";
    private static final String AVERAGE = "average";

    @SerializedName(AVERAGE)
    private Average average;

    /**
     * Null when the key is absent. Points keep the order of the JSON array.
     */
    @SerializedName(AIR_QUALITY_LIST)
    private ArrayList<AirQuality> air_quality_list;

    @SerializedName(DATE_TIME)
    private String  date_time;

    public ArrayList<AirQuality> getAir_quality_list() {
        return air_quality_list;
    }

    /**
     * Fully qualified name for the same inner Average type that setAverage takes.
     */
    public com.zennolor.SmartRAC.model.response.Entity.Quality.Average getAverage() {
        return average;
    }

    public String getDate_time() {
        return date_time;
    }

    public void setAir_quality_list(ArrayList<AirQuality> air_quality_list) {
        this.air_quality_list = air_quality_list;
    }

    public void setAverage(Average average) {
        this.average = average;
    }

    public void setDate_time(String date_time) {
        this.date_time = date_time;
    }

    /**
     * One point of the list. aq_value is an int, so a missing key gives 0.
     */
    public class AirQuality extends BaseResponse {
        private static final String DATE_TIME = "date_time";
        private static final String POSITION_Y = "position_y";
        private static final String AQ_VALUE = "aq_value";

        @SerializedName(AQ_VALUE)
        private int aq_value;

        @SerializedName(DATE_TIME)
        private String date_time;

        /**
         * A double, so fractional positions from JSON are kept; a missing key gives 0.0.
         */
        @SerializedName(POSITION_Y)
        private double position_y;

        public void setAq_value(int aq_value) {
            this.aq_value = aq_value;
        }

        public int getAq_value() {
            return aq_value;
        }

        public void setDate_time(String date_time) {
            this.date_time = date_time;
        }

        public String getDate_time() {
            return date_time;
        }

        public void setPosition_y(double position_y) {
            this.position_y = position_y;
        }

        public double getPosition_y() {
            return position_y;
        }
    }

    /**
     * Summary entry pairing a numeric level with its name. The int value defaults to 0 when its
     * key is absent.
     */
    public class Average extends BaseResponse {
        private static final String AQ_VALUE = "aq_value";
        private static final String AQ_NAME = "aq_name";

        @SerializedName(AQ_NAME)
        private String aq_name;

        @SerializedName(AQ_VALUE)
        private int aq_value;

        public void setAq_value(int aq_value) {
            this.aq_value = aq_value;
        }

        public int getAq_value() {
            return aq_value;
        }

        public void setAq_name(String aq_name) {
            this.aq_name = aq_name;
        }

        public String getAq_name() {
            return aq_name;
        }
    }
}
