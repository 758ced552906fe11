/*
 * Holds temperature-monitor settings: a sleeping range, a comfort range with a target temperature,
 * and named on/off parameters. It can be read by key and turned into a request. getValueByParam
 * looks up one flag in paramList. toRequest moves all three parts, plus a term id, into a
 * TempmonitorSettingRequest.
 */
package com.zennolor.SmartRAC.model.response;

import android.text.TextUtils;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class TempmonitorSettingResponse implements Serializable {
    private static final String SLEEP_TEMP  = "sleeping_temp";
    private static final String COMFORT_TEMP  = "comfort_temp";
    private static final String PARAM_LIST  = "param_list";


    private static final String PARAM_VALUE = "param_value";
    private static final String PARAM_NAME = "param_name";

    /**
     * The bounds are primitive doubles and read 0.0 when their keys are missing.
     */
    public static class SleepingTemp implements Serializable {

        private static final String LOW  = "low";
        private static final String HIGH = "high";

        @SerializedName(HIGH)
        public double high;

        @SerializedName(LOW)
        public double low;

    }

    public static class ComfortTemp implements Serializable {

        private static final String TEMPERATURE = "temperature";

        private static final String LOW  = "low";
        private static final String HIGH = "high";

        @SerializedName(HIGH)
        public double high;

        @SerializedName(LOW)
        public double low;

        /**
         * Boxed but initialised to 0.0, so a missing key keeps 0.0 when Gson builds the object
         * through the no-argument constructor.
         */
        @SerializedName(TEMPERATURE)
        public Double temperature = 0.0;

    }

    /**
     * This constructor unboxes paramValue into the primitive field, so passing a null Boolean
     * throws a NullPointerException.
     */
    public static class StatusItem implements Serializable {

        public StatusItem(String paramName, Boolean paramValue) {
            this.paramName = paramName;
            this.paramValue = paramValue;
        }

        /**
         * Leaves paramName null and paramValue false.
         */
        public StatusItem() {

        }

        @SerializedName(PARAM_NAME)
        public String paramName;

        @SerializedName(PARAM_VALUE)
        public boolean paramValue;
    }

    @SerializedName(SLEEP_TEMP)
    public SleepingTemp sleeping_temp;

    @SerializedName(COMFORT_TEMP)
    public ComfortTemp comfort_temp;

    @SerializedName(PARAM_LIST)
    public List<StatusItem> paramList;

    /**
     * The paramValue of the first entry with this name; no such entry, an empty list or an empty
     * name gives false.
     */
    public boolean getValueByParam(String param) {
        if (AppUtils.isNullOrEmpty(paramList) || TextUtils.isEmpty(param)) {
            return false;
        }
        for (StatusItem item : paramList) {
            // equals is called on param, which is already known non-empty. An entry with a null
            // paramName is skipped without a NullPointerException.
            if (param.equals(item.paramName)) {
                return item.paramValue;
            }
        }
        return false;
    }

    /**
     * The temperature objects and paramList are assigned by reference, not copied. Later changes
     * through the request also change this response. termId is stored as given.
     */
    public TempmonitorSettingRequest toRequest(String termId) {
        TempmonitorSettingRequest request = new TempmonitorSettingRequest();

        request.sleeping_temp = this.sleeping_temp;
        request.comfort_temp = this.comfort_temp;
        request.paramList = this.paramList;
        request.termId = termId;

        return request;
    }
}
