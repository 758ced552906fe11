/*
 * Maps customize-settings JSON onto private fields with getters and setters: a nested
 * DoubleModeTemp band, a peak_cut integer, an error flag, an operation token and a priority flag.
 * Members absent from the JSON leave false, 0 or null. ControlFetchCommandResponse uses the same
 * device_errstatus, operation_token and operation_priority keys, but fills fields with other
 * names.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class CustomizeSettingsDataResponse extends BaseResponse {

    private static final String DOUBLE_MODE_TEMP = "double_mode_temp";
    private static final String PEAK_CUT = "peak_cut";
    private static final String DEVICE_ERRSTATUS = "device_errstatus";
    private static final String OPERATION_PRIORITY = "operation_priority";
    private static final String OPERATION_TOKEN = "operation_token";

    @SerializedName(DOUBLE_MODE_TEMP)
    private DoubleModeTemp double_mode_temp;

    /**
     * An int; it stays 0 when peak_cut is absent.
     */
    @SerializedName(PEAK_CUT)
    private int peak_cut;

    @SerializedName(DEVICE_ERRSTATUS)
    private boolean device_errstatus;

    @SerializedName(OPERATION_TOKEN)
    private String operation_token;

    @SerializedName(OPERATION_PRIORITY)
    private boolean operation_priority;

    public DoubleModeTemp getDouble_mode_temp() {
        return double_mode_temp;
    }

    public int getPeak_cut() {
        return peak_cut;
    }

    public boolean isDevice_errstatus() {
        return device_errstatus;
    }

    public String getOperation_token() {
        return operation_token;
    }

    public boolean isOperation_priority() {
        return operation_priority;
    }

    public void setDouble_mode_temp(DoubleModeTemp double_mode_temp) {
        this.double_mode_temp = double_mode_temp;
    }

    public void setPeak_cut(int peak_cut) {
        this.peak_cut = peak_cut;
    }

    public void setDevice_errstatus(boolean device_errstatus) {
        this.device_errstatus = device_errstatus;
    }

    public void setOperation_token(String operation_token) {
        this.operation_token = operation_token;
    }

    public void setOperation_priority(boolean operation_priority) {
        this.operation_priority = operation_priority;
    }

    /**
     * Holds a status flag plus a band read from the keys low and high into temperatureMin and
     * temperatureMax as ints. ComingHomeResponseV6 reads the same key names as doubles. The
     * setters store whatever values they receive.
     */
    public static class DoubleModeTemp implements Serializable {

        private static final String STATUS = "status";
        private static final String TEMPERATURE_MIN = "low";
        private static final String TEMPERATURE_MAX = "high";

        @SerializedName(STATUS)
        private boolean status;

        @SerializedName(TEMPERATURE_MIN)
        private int temperatureMin;

        @SerializedName(TEMPERATURE_MAX)
        private int temperatureMax;

        public boolean isStatus() {
            return status;
        }

        public int getTemperatureMin() {
            return temperatureMin;
        }

        public int getTemperatureMax() {
            return temperatureMax;
        }

        public void setStatus(boolean status) {
            this.status = status;
        }

        public void setTemperatureMin(int temperatureMin) {
            this.temperatureMin = temperatureMin;
        }

        public void setTemperatureMax(int temperatureMax) {
            this.temperatureMax = temperatureMax;
        }
    }
}
