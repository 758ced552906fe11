/*
 * Models a response that carries a comfort temperature band and a list of named boolean
 * parameters, which callers read and change by name rather than by index. getValueForParamName and
 * setValueForParam both scan paramList in order and act on the first entry whose name matches, so
 * a duplicate name hides any later entries with that name. equals and hashCode build on those
 * lookups and on the comfort band: two responses are equal when both flags and all three
 * temperatures agree.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

import com.google.gson.annotations.SerializedName;

public class ComingHomeResponseV6 extends BaseResponse {
    /**
     * These two parameter names are the only ones equals reads through getValueForParamName; other
     * entries in paramList do not affect equality.
     */
    public static final String APPROACH_HOME = "approach_home";
    public static final String RECOMMEND_POWER = "recommend_power";

    private static final String COMFORT_TEMP = "comfort_temp";
    private static final String PARAM_LIST = "param_list";
    private static final String PARAM_NAME = "param_name";
    private static final String PARAM_VALUE = "param_value";

    @SerializedName(COMFORT_TEMP)
    public ComfortTempItem comfortTempItem;

    @SerializedName(PARAM_LIST)
    public List<StatusItem> paramList;

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (!(obj instanceof ComingHomeResponseV6)) {
            return false;
        }

        ComingHomeResponseV6 item = (ComingHomeResponseV6) obj;
        // A flag missing from paramList reads as false, so a response without approach_home equals
        // one where it is false. Both objects need a non-null paramList, since each lookup
        // iterates it. Temperatures are compared with ==, so NaN never matches while -0.0 matches
        // 0.0. Two null bands match through the reference test.
        return item.getValueForParamName(APPROACH_HOME) == getValueForParamName(APPROACH_HOME)
                && item.getValueForParamName(RECOMMEND_POWER) == getValueForParamName(RECOMMEND_POWER)
                && (item.comfortTempItem == comfortTempItem
                        || (item.comfortTempItem != null && comfortTempItem != null
                        && item.comfortTempItem.temperature == comfortTempItem.temperature
                        && item.comfortTempItem.low == comfortTempItem.low && item.comfortTempItem.high == comfortTempItem.high));
    }

    @Override
    public int hashCode() {
        // The hash uses only the band and never the flags, which keeps it consistent with equals
        // because equal objects always have equal bands; a null band gives 0.
        if (comfortTempItem == null) {
            return 0;
        }
        // Adding 0.0 maps -0.0 to 0.0, matching the == comparison in equals.
        return Objects.hash(comfortTempItem.temperature + 0.0, comfortTempItem.low + 0.0, comfortTempItem.high + 0.0);
    }

    public ComfortTempItem getComfortTempItem() {
        return comfortTempItem;
    }

    public List<StatusItem> getParamList() {
        return paramList;
    }

    /**
     * Returns the value of the first entry whose paramName equals the argument, using
     * Objects.equals, so a null argument matches an entry with a null name. With no match it
     * returns false. Example: entries [(approach_home, true), (approach_home, false)] give true.
     */
    public boolean getValueForParamName(String paramName) {
        for (StatusItem item : paramList) {
            if (Objects.equals(item.paramName, paramName)) {
                return item.paramValue;
            }
        }

        return false;
    }

    /**
     * Because of the break, only the first matching entry changes. With no match the list is left
     * unchanged and nothing is added. The Boolean is unboxed into a primitive field, so a null
     * value raises NullPointerException.
     */
    public void setValueForParam(String paramName, Boolean paramValue) {
        for (StatusItem item : paramList) {
            if (Objects.equals(item.paramName, paramName)) {
                item.paramValue = paramValue;
                break;
            }
        }
    }

    public static class ComfortTempItem implements Serializable {
        private static final String KEY_HIGH = "high";
        private static final String KEY_LOW = "low";
        private static final String KEY_TEMPERATURE = "temperature";

        @SerializedName(KEY_HIGH)
        public double high;

        @SerializedName(KEY_LOW)
        public double low;

        @SerializedName(KEY_TEMPERATURE)
        public double temperature;

        /**
         * The parameter order is high, low, temperature, and all three are double, so swapped
         * arguments still compile.
         */
        public ComfortTempItem(double high, double low, double temperature) {
            this.high = high;
            this.low = low;
            this.temperature = temperature;
        }

        public double getHigh() {
            return high;
        }

        public double getLow() {
            return low;
        }

        public double getTemperature() {
            return temperature;
        }
    }

    public static class StatusItem implements Serializable {
        @SerializedName(PARAM_NAME)
        public String paramName;

        /**
         * This is a primitive, so an entry whose JSON lacks param_value reads as false.
         */
        @SerializedName(PARAM_VALUE)
        public boolean paramValue;

        public String getParamName() {
            return paramName;
        }

        public boolean isParamValue() {
            return paramValue;
        }
    }

}
