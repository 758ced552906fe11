package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import java.util.List;

import json.JsonKey;

public class EcoHistoryResponse extends BaseResponse {

    /**
     * history has no key annotation, so its name alone links it to the JSON.
     */
    private List<OperationInfo> history;

    public List<OperationInfo> getHistory() {
        return history;
    }

    public static class OperationInfo {
        @JsonKey("start_time")
        private String startTime;
        @JsonKey("stop_time")
        private String stopTime;
        @JsonKey("drive_mode_string")
        private String driveModeString;
        @JsonKey("setting_temp_max")
        private double settingTempMax;
        @JsonKey("setting_temp_min")
        private double settingTempMin;
        @JsonKey("setting_temp_list")
        private List<Double> settingTempList;
        @JsonKey("outside_temp_max")
        private double outsideTempMax;
        @JsonKey("outside_temp_min")
        private double outsideTempMin;
        @JsonKey("outside_temp_list")
        private List<Integer> outsideTempList;
        /**
         * bill has no key annotation, unlike its neighbours, so its mapping rests on the field
         * name.
         */
        private int bill;
        @JsonKey("bill_list")
        private List<Integer> billList;
        /**
         * Minute offsets that pair index by index with billList, in the form the graph's setData
         * takes.
         */
        @JsonKey("timeoffset")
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
