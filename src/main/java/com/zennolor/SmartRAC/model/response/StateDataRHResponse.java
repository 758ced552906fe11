/*
 * Maps an appliance state reply into typed fields. The reply covers power, mode, temperatures,
 * humidity, air flow and direction, air quality and a nested ventilation object. Gson fills the
 * private fields through the key constants, which often differ from the Java names. Getters expose
 * the fields, and a subset have setters. ventilation holds a type string plus one of two branch
 * objects, each with a mode.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class StateDataRHResponse extends BaseResponse {

    private static final String APPLIANCE_ID = "appliance_id";
    /**
     * The JSON key often differs from the constant and field name. For example, exceptionState
     * reads "device_errstatus", status reads "operation_status" and windLevel reads "wind_volume",
     * so search by key when matching payloads.
     */
    private static final String EXCEPTION_STATE = "device_errstatus";
    private static final String STATUS = "operation_status";
    private static final String DRIVE_MODE = "operation_mode";
    private static final String TARGET_TEMPERATURE = "target_temperature";
    private static final String WIND_LEVEL = "wind_volume";
    private static final String WIND_DIRECTION = "wind_direction";
    private static final String VENTILATION = "ventilation";
    private static final String CIRCULATION_SETTING = "circulation";
    private static final String NANOEX = "nanoex";
    /**
     * prioritySetting is bound to "operation_priority" and timing to "timer_value".
     */
    private static final String PRIORITY_SETTING = "operation_priority";
    private static final String HUMIDITY = "humidity";
    private static final String TIMING = "timer_value";
    private static final String AIR_QUALITY = "airquality";
    /**
     * indoorHumidity is bound to "inside_humidity", while humidity above holds the separate
     * "humidity" key.
     */
    private static final String INDOOR_HUMIDITY = "inside_humidity";

    private static final String AQ_VALUE = "aq_value";
    private static final String AQ_NAME = "aq_name";

    private static final String FEELING_TEMPERATURE = "feeling_temperature";

    /**
     * TEMPERA_TURE maps to "temperature". It is separate from "feeling_temperature", "inside_temp"
     * and "outside_temp", which fill their own fields.
     */
    private static final String TEMPERA_TURE = "temperature";
    private static final String TEMP_CORRECTION = "temp_correction";
    private static final String INDOOR_TEMPERATURE = "inside_temp";
    private static final String OUTDOOR_TEMPERATURE = "outside_temp";
    private static final String AIR_FLOW = "air_flow";
    private static final String SLEEP_CONTROL_STATUS = "sleep_control_status";
    private static final String WIND_DIRECTION_HORIZON = "wind_direction_horizon";
    private static final String WIND_SHIELD_HIT = "wind_shield_hit";
    private static final String PEAK_CUT = "peak_cut";
    private static final String ADD_HUMIDIFYING_VALUE = "addhumidifying_value";

    @SerializedName(APPLIANCE_ID)
    private String applianceId;

    /**
     * exceptionState, status and the other primitive booleans read false when their key is
     * missing. The primitive numbers read 0 or 0.0.
     */
    @SerializedName(EXCEPTION_STATE)
    private boolean exceptionState;

    @SerializedName(STATUS)
    private boolean status;

    @SerializedName(DRIVE_MODE)
    private String driveMode;

    @SerializedName(TARGET_TEMPERATURE)
    private double target_temperature;

    @SerializedName(WIND_LEVEL)
    private int windLevel;

    @SerializedName(WIND_DIRECTION)
    private int windDirection;

    /**
     * type should name which branch is filled. SUPPLY_ONLY and SUPPLY_AND_EXHAUST double as the
     * JSON keys of the two branch objects.
     */
    public static class VentilationItem implements Serializable {

        public static final String SUPPLY_ONLY = "supply_only";
        public static final String SUPPLY_AND_EXHAUST = "supply_and_exhaust";

        private static final String TYPE = "type";

        @SerializedName(TYPE)
        public String type;

        /**
         * Leaves type and both branches null.
         */
        public VentilationItem() {}

        /**
         * Sets only the supply-only branch and takes type as given. Nothing checks that type
         * matches the branch, and supplyAndExhaust stays null.
         */
        public VentilationItem(String type, SupplyOnly supplyOnly) {
            this.type = type;
            this.supplyOnly = supplyOnly;
        }

        /**
         * Sets only the supply-and-exhaust branch, leaving supplyOnly null. As above, type is not
         * checked.
         */
        public VentilationItem(String type, SupplyAndExhaust supplyAndExhaust) {
            this.type = type;
            this.supplyAndExhaust = supplyAndExhaust;
        }

        @SerializedName(SUPPLY_ONLY)
        public SupplyOnly supplyOnly;

        @SerializedName(SUPPLY_AND_EXHAUST)
        public SupplyAndExhaust supplyAndExhaust;

        public String getType() {
            return type;
        }

        public SupplyOnly getSupplyOnly() {
            return supplyOnly;
        }

        public SupplyAndExhaust getSupplyAndExhaust() {
            return supplyAndExhaust;
        }
    }

    /**
     * Holds the branch's single "mode" string, which stays null when absent.
     */
    public static class SupplyOnly implements Serializable {

        private static final String MODE = "mode";

        @SerializedName(MODE)
        public String mode;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * Same shape and key as SupplyOnly, kept as a distinct type so each branch has its own field.
     */
    public static class SupplyAndExhaust implements Serializable {

        private static final String MODE = "mode";

        @SerializedName(MODE)
        public String mode;

        public String getMode() {
            return mode;
        }

        public void setMode(String mode) {
            this.mode = mode;
        }
    }

    /**
     * This field is null when "ventilation" is missing, so callers must check it before reading
     * type or a branch.
     */
    @SerializedName(VENTILATION)
    private VentilationItem ventilation;

    @SerializedName(CIRCULATION_SETTING)
    private String circulation_setting;

    @SerializedName(NANOEX)
    private boolean nanoex;

    @SerializedName(PRIORITY_SETTING)
    private boolean prioritySetting;

    @SerializedName(HUMIDITY)
    private int humidity;

    @SerializedName(TIMING)
    private int timing;

    @SerializedName(AIR_QUALITY)
    private boolean airquality;

    @SerializedName(INDOOR_HUMIDITY)
    private int indoorHumidity;

    @SerializedName(AQ_VALUE)
    private int aq_value;

    @SerializedName(AQ_NAME)
    private String aq_name;

    @SerializedName(FEELING_TEMPERATURE)
    private double feeling_temperature;

    @SerializedName(TEMPERA_TURE)
    private double temperature;

    @SerializedName(TEMP_CORRECTION)
    private double temp_correction;

    @SerializedName(INDOOR_TEMPERATURE)
    private double indoorTemperature;

    @SerializedName(OUTDOOR_TEMPERATURE)
    private double outdoorTemperature;

    @SerializedName(AIR_FLOW)
    private String air_flow;

    /**
     * Boxed so a missing key stays null. getSleep_control_status folds that null to false.
     */
    @SerializedName(SLEEP_CONTROL_STATUS)
    private Boolean sleep_control_status;

    @SerializedName(WIND_DIRECTION_HORIZON)
    private String wind_direction_horizon;

    @SerializedName(WIND_SHIELD_HIT)
    private String wind_shield_hit;

    @SerializedName(ADD_HUMIDIFYING_VALUE)
    private String addHumidifyingValue;

    @SerializedName(PEAK_CUT)
    private String peak_cut;

    /**
     * ai_control has no annotation, so under Gson's default naming it is bound by its own field
     * name.
     */
    public String getAi_control() {
        return ai_control;
    }

    public String ai_control;

    public String getPeak_cut() {
        return peak_cut;
    }

    public String getAddHumidifyingValue() {
        return addHumidifyingValue;
    }

    public double getFeelingTemperature() {
        return feeling_temperature;
    }

    public boolean isAirquality() {
        return airquality;
    }

    public int getHumidity() {
        return humidity;
    }

    public int getIndoorHumidity() {
        return indoorHumidity;
    }

    public int getAq_value() {
        return aq_value;
    }

    public String getAq_name() {
        return aq_name;
    }

    public int getTiming() {
        return timing;
    }

    public String getDriveMode() {
        return driveMode;
    }

    /**
     * Returns the "operation_status" value.
     */
    public boolean getStatus() {
        return status;
    }

    public double getTargetTemperature() {
        return target_temperature;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public VentilationItem getVentilation() {
        return ventilation;
    }

    public String getCirculation_setting() {
        return circulation_setting;
    }

    public boolean isNanoex() {
        return nanoex;
    }

    public boolean getPrioritySetting() {
        return prioritySetting;
    }

    /**
     * Returns the "device_errstatus" value. This field has no setter, so only deserialization
     * fills it.
     */
    public boolean getExceptionState() {
        return exceptionState;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public double getTempCorrection() {
        return temp_correction;
    }

    public double getTemperature() {
        return temperature;
    }

    public double getIndoorTemperature() {
        return indoorTemperature;
    }

    public double getOutdoorTemperature() {
        return outdoorTemperature;
    }

    public String getAir_flow() {
        return air_flow;
    }

    /**
     * Returns false for a null field and the stored value otherwise, so this getter never returns
     * null even though its type is Boolean. For example, a reply without the key gives false, and
     * setSleep_control_status(null) also gives false.
     */
    public Boolean getSleep_control_status() {
        return sleep_control_status != null && sleep_control_status;
    }

    public String getWind_shield_hit() {
        return wind_shield_hit;
    }

    public String getWind_direction_horizon() {
        return wind_direction_horizon;
    }

    /**
     * Setters store values as given, with no range or format checks. exceptionState,
     * circulation_setting, prioritySetting, indoorHumidity, aq_value, aq_name, indoorTemperature,
     * outdoorTemperature and peak_cut have no setter.
     */
    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setDriveMode(String driveMode) {
        this.driveMode = driveMode;
    }

    /**
     * Writes the field that getTargetTemperature reads, under the snake_case name
     * target_temperature.
     */
    public void setTargetTemperature(double target_temperature) {
        this.target_temperature = target_temperature;
    }

    public void setTempCorrection(double temp_correction) {
        this.temp_correction = temp_correction;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setFeelingTemperature(double feeling_temperature) {
        this.feeling_temperature = feeling_temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public void setVentilation(VentilationItem ventilation) {
        this.ventilation = ventilation;
    }

    public void setNanoex(boolean nanoex) {
        this.nanoex = nanoex;
    }

    public void setAirquality(boolean airquality) {
        this.airquality = airquality;
    }

    public void setAddHumidifyingValue(String addHumidifyingValue) {
        this.addHumidifyingValue = addHumidifyingValue;
    }

    public void setWind_shield_hit(String wind_shield_hit) {
        this.wind_shield_hit = wind_shield_hit;
    }

    public void setWind_direction_horizon(String wind_direction_horizon) {
        this.wind_direction_horizon = wind_direction_horizon;
    }

    public void setSleep_control_status(Boolean sleep_control_status) {
        this.sleep_control_status = sleep_control_status;
    }

    public void setAir_flow(String air_flow) {
        this.air_flow = air_flow;
    }
}
