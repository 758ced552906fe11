/*
 * Gson model for an area report: a name, an aggregation time, a setting temperature, an operating
 * ratio, and two lists of operation ratios (past and today), each readable through a getter.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AreaResponse extends BaseResponse {
    private static final String PREF_NAME = "pref_name";
    @SerializedName(PREF_NAME)
    private String prefName;

    /**
     * Kept as the raw string from the JSON; nothing here parses it.
     */
    private static final String AGGREGATION_TIME = "aggregation_time";
    @SerializedName(AGGREGATION_TIME)
    private String aggregationTime;

    /**
     * Primitive doubles, so a missing key leaves 0.0 rather than null.
     */
    private static final String SETTING_TEMPERATURE = "setting_temperature";
    @SerializedName(SETTING_TEMPERATURE)
    private double settingTemperature;

    private static final String OPERATING_RATIO = "operating_ratio";
    @SerializedName(OPERATING_RATIO)
    private double operatingRatio;

    /**
     * Both ratio lists are public as well as exposed through getters, and each stays null when its
     * key is absent.
     */
    private static final String PAST_OPERATION_RATIO_LIST = "past_operation_ratio_list";
    @SerializedName(PAST_OPERATION_RATIO_LIST)
    public List<Double> pastOperationRatioList;

    private static final String TODAY_OPERATION_RATIO_LIST = "today_operation_ratio_list";
    @SerializedName(TODAY_OPERATION_RATIO_LIST)
    public List<Double> todayOperationRatioList;

    public String getAggregationTime() {
        return aggregationTime;
    }

    public double getOperatingRatio() {
        return operatingRatio;
    }

    public List<Double> getPastOperationRatioList() {
        return pastOperationRatioList;
    }

    public String getPrefName() {
        return prefName;
    }

    public double getSettingTemperature() {
        return settingTemperature;
    }

    public List<Double> getTodayOperationRatioList() {
        return todayOperationRatioList;
    }
}
