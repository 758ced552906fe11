/*
 * Holds a temperature-monitor settings payload that Gson fills from the JSON keys named in
 * @SerializedName: a sleeping range, a comfort range with a target temperature, and a list of
 * named boolean flags. getValueByParam looks up one flag by name. toRequest turns the same data
 * into a TempmonitorSettingRequest for a given terminal id.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import android.text.TextUtils;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.response.BaseResponse;
import com.zennolor.SmartRAC.pocky.model.request.TempmonitorSettingRequest;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TempmonitorSettingResponse extends BaseResponse {

    private static final String SLEEP_TEMP = "sleeping_temp";
    private static final String COMFORT_TEMP = "comfort_temp";
    private static final String PARAM_LIST = "param_list";

    @SerializedName(SLEEP_TEMP)
    public SleepingTemp sleeping_temp;

    @SerializedName(COMFORT_TEMP)
    public ComfortTemp comfort_temp;

    @SerializedName(PARAM_LIST)
    public List<StatusItem> paramList;

    public static class SleepingTemp extends BaseResponse {
        private static final String LOW = "low";
        private static final String HIGH = "high";

        @SerializedName(LOW)
        public double low;

        @SerializedName(HIGH)
        public double high;
    }

    public static class ComfortTemp extends BaseResponse {
        private static final String LOW = "low";
        private static final String HIGH = "high";
        private static final String TEMPERATURE = "temperature";

        @SerializedName(LOW)
        public double low;

        @SerializedName(HIGH)
        public double high;

        @SerializedName(TEMPERATURE)
        public Double temperature = 0d;
    }

    public static class StatusItem extends BaseResponse {
        private static final String PARAM_NAME = "param_name";
        private static final String PARAM_VALUE = "param_value";

        @SerializedName(PARAM_NAME)
        public String paramName;

        @SerializedName(PARAM_VALUE)
        public boolean paramValue;
    }

    /**
     * Scans paramList in order and returns the value of the first item whose name equals
     * paramName, so with duplicates the first one wins and items with a null name never match. A
     * null or empty list, an empty name, or no match all give false, so false cannot tell an unset
     * flag from a missing one.
     */
    public boolean getValueByParam (String paramName) {
        if (AppUtils.isNullOrEmpty(paramList) || TextUtils.isEmpty(paramName))
            return false;

        for (StatusItem item : paramList) {
            if (paramName.equals(item.paramName)) {
                return item.paramValue;
            }
        }
        return false;
    }

    /**
     * Assigns the same object references rather than copies, so changing the request's ranges or
     * list also changes this response.
     */
    public TempmonitorSettingRequest toRequest(String termId) {
        TempmonitorSettingRequest request = new TempmonitorSettingRequest();
        request.sleeping_temp = sleeping_temp;
        request.comfort_temp = comfort_temp;
        request.paramList = paramList;
        request.termId = termId;
        return request;
    }
}
