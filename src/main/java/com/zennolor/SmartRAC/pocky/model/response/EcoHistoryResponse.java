/*
 * Gson model for operation history: a list of entries, each holding start and stop times, a mode
 * string, setting and outside temperature ranges with per-sample lists, a total bill, per-sample
 * bills and a list of time offsets.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class EcoHistoryResponse extends BaseResponse {

    /**
     * Without a SerializedName the JSON key is the field name itself; the list stays null when the
     * key is absent.
     */
    private List<OperationInfo> history;

    public List<OperationInfo> getHistory() {
        return history;
    }

    public static class OperationInfo {
        @SerializedName("start_time")
        private String startTime;
        @SerializedName("stop_time")
        private String stopTime;
        @SerializedName("drive_mode_string")
        private String driveModeString;
        @SerializedName("setting_temp_max")
        private double settingTempMax;
        @SerializedName("setting_temp_min")
        private double settingTempMin;
        /**
         * Setting temperatures arrive as doubles, while the outside temperature list holds
         * integers.
         */
        @SerializedName("setting_temp_list")
        private List<Double> settingTempList;
        @SerializedName("outside_temp_max")
        private double outsideTempMax;
        @SerializedName("outside_temp_min")
        private double outsideTempMin;
        @SerializedName("outside_temp_list")
        private List<Integer> outsideTempList;
        /**
         * Also has no annotation, so it maps to the key bill.
         */
        private int bill;
        @SerializedName("bill_list")
        private List<Integer> billList;
        /**
         * Integer lists like bill_list and timeoffset have the same types that
         * RecentOperationGraphView.setData takes for values and minute offsets.
         */
        @SerializedName("timeoffset")
        private List<Integer> timeoffset;

        public String getStartTime() {
            return startTime;
        }

        public String getStopTime() {
            return stopTime;
        }

        public String getDriveModeString() {
            return driveModeString;
        }

        public double getSettingTempMax() {
            return settingTempMax;
        }

        public double getSettingTempMin() {
            return settingTempMin;
        }

        public List<Double> getSettingTempList() {
            return settingTempList;
        }

        public double getOutsideTempMax() {
            return outsideTempMax;
        }

        public double getOutsideTempMin() {
            return outsideTempMin;
        }

        public List<Integer> getOutsideTempList() {
            return outsideTempList;
        }

        public int getBill() {
            return bill;
        }

        public List<Integer> getBillList() {
            return billList;
        }

        public List<Integer> getTimeOffset() {
            return timeoffset;
        }
    }
}
