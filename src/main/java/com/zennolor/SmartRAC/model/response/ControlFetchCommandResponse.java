/*
 * Maps one JSON status object for an appliance onto private fields through Gson @SerializedName
 * keys, exposed by getters and, for most fields, setters. Field names often differ from their
 * keys, so the key constants, not the field names, decide which JSON member fills each field. A
 * member absent from the JSON leaves a primitive at zero or false and an object at null. The
 * sleep-control flag alone starts at false and has a null-safe getter. Feeling, target and
 * corrected temperature and circulation have getters but no setters.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Response json data
 */
public class ControlFetchCommandResponse extends BaseResponse {

    /**
     * Each constant is a JSON key. For example, exceptionState is filled from device_errstatus,
     * driveMode from operation_mode, status from operation_status, timing from timer_value and
     * windLevel from wind_volume.
     */
    private static final String EXCEPTION_STATE = "device_errstatus";
    private static final String DRIVE_MODE = "operation_mode";
    private static final String STATUS = "operation_status";
    private static final String TIMING = "timer_value";
    private static final String WIND_LEVEL = "wind_volume";
    private static final String WIND_DIRECTION = "wind_direction";
    private static final String TEMPERA_TURE = "temperature";
    private static final String HUMIDITY = "humidity";
    private static final String FEELING_TEMPERATURE = "feeling_temperature";
    private static final String INDOOR_TEMPERATURE = "inside_temp";
    private static final String OUTDOOR_TEMPERATURE = "outside_temp";
    private static final String VENTILATION = "ventilation";
    private static final String ADD_HUMIDIFYING_VALUE = "addhumidifying_value";
    private static final String INDOOR_HUMIDITY = "inside_humidity";
    /**
     * This key fills the operation_token field.
     */
    private static final String MEMBER_STATUS = "operation_token";
    private static final String APPLIANCE_ID = "appliance_id";
    private static final String NANOEX = "nanoex";
    private static final String AIR_QUALITY = "airquality";
    private static final String SLEEP_CONTROL_STATUS = "sleep_control_status";
    private static final String VENTILATION_TWO_MODE = "ventilation_two_mode";
    private static final String AQ_NAME = "aq_name";
    private static final String AQ_VALUE = "aq_value";
    private static final String AIR_FLOW = "air_flow";
    private static final String PRIORITY_SETTING = "operation_priority";
    private static final String CIRCULATION_SETTING = "circulation";
    private static final String TEMP_CORRECTION = "temp_correction";
    private static final String TARGET_TEMPERATURE = "target_temperature";
    private static final String WIND_SHIELD_HIT = "wind_shield_hit";
    private static final String WIND_DIRECTION_HORIZON = "wind_direction_horizon";

    @SerializedName(APPLIANCE_ID)
    private String applianceId;

    /**
     * Read from operation_status; a missing member leaves false.
     */
    @SerializedName(STATUS)
    private boolean status;

    @SerializedName(DRIVE_MODE)
    private String driveMode;

    @SerializedName(TIMING)
    private int timing;

    @SerializedName(HUMIDITY)
    private int humidity;

    @SerializedName(WIND_LEVEL)
    private int windLevel;

    @SerializedName(WIND_DIRECTION)
    private int windDirection;

    @SerializedName(EXCEPTION_STATE)
    private boolean exceptionState;

    /**
     * indoorTemperature comes from inside_temp and outdoorTemperature from outside_temp. Both are
     * doubles, so fractional readings are kept.
     */
    @SerializedName(INDOOR_TEMPERATURE)
    private double indoorTemperature;

    /**
     * Has a getter, getFeelingTemperature, but no setter, so only parsing fills it.
     */
    @SerializedName(FEELING_TEMPERATURE)
    private double feeling_temperature;

    @SerializedName(TEMPERA_TURE)
    private double temperature;

    @SerializedName(OUTDOOR_TEMPERATURE)
    private double outdoorTemperature;

    @SerializedName(NANOEX)
    private boolean nanoex;

    @SerializedName(AIR_QUALITY)
    private boolean airquality;

    /**
     * Comes from inside_humidity and is separate from humidity, which comes from the humidity
     * member.
     */
    @SerializedName(INDOOR_HUMIDITY)
    private int indoorHumidity;

    /**
     * Uses the nested type from StateDataRHResponse, so this response and that one parse
     * ventilation into the same structure.
     */
    @SerializedName(VENTILATION)
    private StateDataRHResponse.VentilationItem ventilation;

    /**
     * Kept as the raw string from addhumidifying_value; no numeric parsing happens here.
     */
    @SerializedName(ADD_HUMIDIFYING_VALUE)
    private String addHumidifyingValue;

    @SerializedName(MEMBER_STATUS)
    private String operation_token;

    /**
     * Filled from operation_priority.
     */
    @SerializedName(PRIORITY_SETTING)
    private boolean prioritySetting;

    /**
     * Filled from the circulation member; it has only a getter.
     */
    @SerializedName(CIRCULATION_SETTING)
    private String circulation_setting;

    @SerializedName(AIR_FLOW)
    private String air_flow;

    @SerializedName(AQ_NAME)
    private String aq_name;

    /**
     * An int that is paired with the aq_name string.
     */
    @SerializedName(AQ_VALUE)
    private int aq_value;

    @SerializedName(TARGET_TEMPERATURE)
    private double target_temperature;

    @SerializedName(TEMP_CORRECTION)
    private double temp_correction;

    /**
     * Kept as a string, whereas windDirection parses to an int; wind_direction_horizon below is a
     * string too.
     */
    @SerializedName(WIND_SHIELD_HIT)
    private String wind_shield_hit;

    @SerializedName(WIND_DIRECTION_HORIZON)
    private String wind_direction_horizon;

    public String ai_control;

    /**
     * A boxed Boolean initialised to false. An explicit JSON null or setSleepControl(null) can
     * still make it null, and isSleepControl handles that case.
     */
    @SerializedName(SLEEP_CONTROL_STATUS)
    private Boolean isSleepControl=false;

    public String getOperation_token() {
        return operation_token;
    }

    public void setOperation_token(String operation_token) {
        this.operation_token = operation_token;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getDriveMode() {
        return driveMode;
    }

    public void setDriveMode(String driveMode) {
        this.driveMode = driveMode;
    }

    public int getTiming() {
        return timing;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public int getHumidity() {
        return humidity;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public boolean isExceptionState() {
        return exceptionState;
    }

    public void setExceptionState(boolean exceptionState) {
        this.exceptionState = exceptionState;
    }

    public double getIndoorTemperature() {
        return indoorTemperature;
    }

    public void setIndoorTemperature(double indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }

    public double getFeelingTemperature() {
        return feeling_temperature;
    }

    public double getTemperature() {
        return temperature;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public double getOutdoorTemperature() {
        return outdoorTemperature;
    }

    public void setOutdoorTemperature(double outdoorTemperature) {
        this.outdoorTemperature = outdoorTemperature;
    }

    public boolean isNanoex() {
        return nanoex;
    }

    public void setNanoex(boolean nanoex) {
        this.nanoex = nanoex;
    }

    public int getIndoorHumidity() {
        return indoorHumidity;
    }

    public void setIndoorHumidity(int indoorHumidity) {
        this.indoorHumidity = indoorHumidity;
    }

    public StateDataRHResponse.VentilationItem getVentilation() {
        return ventilation;
    }

    public void setVentilation(StateDataRHResponse.VentilationItem ventilation) {
        this.ventilation = ventilation;
    }

    public String getAddHumidifyingValue() {
        return addHumidifyingValue;
    }

    public void setAddHumidifyingValue(String addHumidifyingValue) {
        this.addHumidifyingValue = addHumidifyingValue;
    }

    public boolean isAirquality() {
        return airquality;
    }

    public void setAirquality(boolean airquality) {
        this.airquality = airquality;
    }
    public void setSleepControl(Boolean isSleepControl) {
        this.isSleepControl = isSleepControl;
    }

    /**
     * Returns false for both null and false, so the boxed result is never null. Example: after
     * setSleepControl(null) it returns false.
     */
    public Boolean isSleepControl() {
        return isSleepControl != null && this.isSleepControl;
    }

    public String getCirculation_setting() {
        return circulation_setting;
    }

    public boolean isPrioritySetting() {
        return prioritySetting;
    }

    public void setPrioritySetting(boolean prioritySetting) {
        this.prioritySetting = prioritySetting;
    }

    public String getAir_flow() {
        return air_flow;
    }

    public void setAir_flow(String air_flow) {
        this.air_flow = air_flow;
    }

    public String getAq_name() {
        return aq_name;
    }

    public void setAq_name(String aq_name) {
        this.aq_name = aq_name;
    }

    public int getAq_value() {
        return aq_value;
    }

    public void setAq_value(int aq_value) {
        this.aq_value = aq_value;
    }

    /**
     * target_temperature and temp_correction are read-only here; only parsing sets them.
     */
    public double getTargetTemperature() {
        return target_temperature;
    }

    public double getTempCorrection() {
        return temp_correction;
    }

    public String getWind_shield_hit() {
        return wind_shield_hit;
    }

    public void setWind_shield_hit(String wind_shield_hit) {
        this.wind_shield_hit = wind_shield_hit;
    }

    public String getWind_direction_horizon() {
        return wind_direction_horizon;
    }

    public void setWind_direction_horizon(String wind_direction_horizon) {
        this.wind_direction_horizon = wind_direction_horizon;
    }
}
