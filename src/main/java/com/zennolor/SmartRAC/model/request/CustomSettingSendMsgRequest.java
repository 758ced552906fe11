/*
 * Carries a custom-setting change for one appliance: its id, a peak-cut value, a double-mode
 * temperature block and the operation token. Gson writes each part under the key in its constant.
 * DoubleModeTemp is a nested JSON object holding the low and high temperatures and a status flag.
 */
package com.zennolor.SmartRAC.model.request;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CustomSettingSendMsgRequest extends BaseRequest {
    /**
     * APPLIANCE_ID is public, so code outside this class can refer to this key; the other keys are
     * private.
     */
    public static final String APPLIANCE_ID = "appliance_id";
    private static final String PEAK_CUT = "peak_cut";
    private static final String DOUBLE_MODE_TEMP = "double_mode_temp";
    private static final String OPERATION_TOKEN = "operation_token";

    /**
     * 设备ID
     */
    @SerializedName(APPLIANCE_ID)
    private String appliance_id;

    /**
     * 节能设置（デマンド）
     */
    @SerializedName(PEAK_CUT)
    private int peak_cut;

    /**
     * 双模式设置
     */
    @SerializedName(DOUBLE_MODE_TEMP)
    private DoubleModeTemp double_mode_temp;

    /**
     * 操作令牌
     */
    @SerializedName(OPERATION_TOKEN)
    private String operation_token;

    /**
     * The getter and setter use the name applianceId while the field and key use appliance_id;
     * Gson follows the annotation, not the method names.
     */
    public String getApplianceId() {
        return appliance_id;
    }

    public DoubleModeTemp getDouble_mode_temp() {
        return double_mode_temp;
    }

    public String getOperation_token() {
        return operation_token;
    }

    public int getPeak_cut() {
        return peak_cut;
    }

    public void setApplianceId(String appliance_id) {
        this.appliance_id = appliance_id;
    }

    public void setDouble_mode_temp(DoubleModeTemp double_mode_temp) {
        this.double_mode_temp = double_mode_temp;
    }

    public void setOperation_token(String operation_token) {
        this.operation_token = operation_token;
    }

    /**
     * peak_cut is a primitive int, so it holds 0 until set and is never null.
     */
    public void setPeak_cut(int peak_cut) {
        this.peak_cut = peak_cut;
    }

    /**
     * 双模式信息
     */
    public static class DoubleModeTemp implements Serializable {
        private static final String TEMPERATURE_MIN = "low";
        private static final String TEMPERATURE_MAX = "high";
        private static final String STATUS = "status";

        /**
         * 最低温度
         */
        @SerializedName(TEMPERATURE_MIN)
        private int temperatureMin;

        /**
         * 最高温度
         */
        @SerializedName(TEMPERATURE_MAX)
        private int temperatureMax;

        /**
         * 双模式状态
         */
        @SerializedName(STATUS)
        private boolean status;

        public int getTemperatureMax() {
            return temperatureMax;
        }

        public int getTemperatureMin() {
            return temperatureMin;
        }

        public boolean isStatus() {
            return status;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setTemperatureMax(int temperatureMax) {
            this.temperatureMax = temperatureMax;
        }

        /**
         * The setters store values as given; nothing here keeps low at or below high, so callers
         * must supply them in that order.
         */
        public void setTemperatureMin(int temperatureMin) {
            this.temperatureMin = temperatureMin;
        }
    }
}
