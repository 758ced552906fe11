/*
 * Maps a locations_list array into public fields: each Location carries a pref code and name and a
 * list of Point entries, each with a point code and name. The outer field is named weather_info
 * but holds the locations_list key, as its annotation sets.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class AirconSettingLocationsResponse extends BaseResponse {
    @SerializedName("locations_list")
    public  ArrayList<Location> weather_info;
    private static final String WEATHER_INFO = "locations_list";
    public class Point extends BaseResponse {
        @SerializedName("point_code")
        public  String point_code;
        @SerializedName("point_name")
        public  String point_name;

        private static final String POINT_CODE = "point_code";
        private static final String POINT_NAME = "point_name";
    }

    public class Location extends BaseResponse {
        @SerializedName("pref_code")
        public  String           pref_code;
        @SerializedName("pref_name")
        public  String           pref_name;
        @SerializedName("point_list")
        public  ArrayList<Point> point_list;

        private static final String PREF_CODE = "pref_code";
        private static final String PREF_NAME = "pref_name";
        private static final String POINT_LIST = "point_list";
    }
}
