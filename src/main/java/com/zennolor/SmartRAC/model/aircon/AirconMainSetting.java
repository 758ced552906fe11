/*
 * Holds one air conditioner's main operating state as a Gson-mapped model, with each
 * @SerializedName binding a field to its JSON key. The two setData overloads fill it from a state
 * response or a control fetch response and convert raw values into display form. The drive mode
 * and air-quality name go through DisplayTextMapper, temperatures go through roundToOneDecimal, a
 * 999 reading becomes "--", and the current date and time are stamped. setMainSetting copies
 * another instance's already-converted values over this one's. initialDegree and
 * initialTempCorrection keep a second copy of the received temperature and correction, which the
 * plain setters leave alone.
 */
package com.zennolor.SmartRAC.model.aircon;

import app.auth.StringUtils;

import com.zennolor.SmartRAC.model.response.ControlFetchCommandResponse;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import app.api2.DisplayTextMapper;

import com.google.gson.annotations.SerializedName;

public class AirconMainSetting extends BaseModel {

    private static final String DRIVE_MODE = "driveMode";
    private static final String TEMPERA_TURE = "temperature";
    private static final String TEMPERA_TURE_CORRECTION = "temp_correction";
    private static final String TARGET_TEMPERATURE = "target_temperature";
    private static final String FEELING_TEMPERATURE = "feeling_temperature";
    private static final String WIND_LEVEL = "windLevel";
    private static final String WIND_DIRECTION = "windDirection";
    private static final String INDOOR_HUMIDITY = "indoorHumidity";
    private static final String INDOOR_TEMPERATURE = "indoorTemperature";
    private static final String OUTDOOR_TEMPERATURE = "outdoorTemperature";
    private static final String TIMING = "timing";
    private static final String EXCEPTION_STATE = "exceptionState";
    private static final String STATUS = "status";
    private static final String PRIORITY_SETTING = "prioritySetting";
    private static final String IS_USER_SETTING = "isUserSetting";
    private static final String AQ_VALUE = "aq_value";
    private static final String AQ_NAME = "aq_name";
    private static final String AIR_QUALITY = "airquality";
    private static final String NANOEX = "nanoex";
    private static final String HUMIDITY = "humidity";
    private static final String AIR_FLOW = "air_flow";
    private static final String WIND_SHIELD_HIT = "wind_shield_hit";
    private static final String WIND_DIRECTION_HORIZON = "wind_direction_horizon";
    private static final String ADD_HUMIDIFYING_VALUE = "addhumidifying_value";
    private static final String VENTILATION = "ventilation";
    private static final String VENTILATION_TWO_MODE = "ventilation_two_mode";
    private static final String SLEEP_CONTROL_STATUS = "sleep_control_status";
    private static final String AIR_RICH = "air_rich";
    private static final String LOCAL_OUTSIDE_TEMP = "local_outside_temp";
    private static final String CIRCULATION = "circulation";


    /**
     * Public air_rich state values that this class declares but never reads itself.
     */
    public static final String AIR_RICH_STOP_AIR = "stop_air";
    public static final String AIR_RICH_STOP_HUMIDITY = "stop_humidity";
    public static final String AIR_RICH_RUN = "air_rich_run";

    private boolean errorShow = false;
    private String errorCode = "";
    private String errorMessage = "";

    /**
     * Holds display text, not the raw mode: each setData stores the name returned by
     * toModeDisplayName, and this initial text stays in place until then.
     */
    @SerializedName (DRIVE_MODE)
    private String driveMode = "自 動";
    @SerializedName (TEMPERA_TURE)
    private double temperature = 0;
    @SerializedName(TEMPERA_TURE_CORRECTION)
    private double temp_correction = 0 ;
    @SerializedName(TARGET_TEMPERATURE)
    private double target_temperature = 0;
    @SerializedName(FEELING_TEMPERATURE)
    private double feeling_temperature = 0;
    /**
     * Starts as "off" and is replaced by the response's circulation setting on each setData.
     */
    @SerializedName(CIRCULATION)
    private String circulation = "off" ;

    @SerializedName (WIND_LEVEL)
    private int windLevel = 0;
    @SerializedName (WIND_DIRECTION)
    private int windDirection = 0;
    @SerializedName (INDOOR_HUMIDITY)
    private String indoorHumidity = "0";
    @SerializedName (INDOOR_TEMPERATURE)
    private String indoorTemperature = "0";

    /**
     * Snapshots that setData fills from the same received temperature and correction.
     * setTemperature and setTempCorrection do not touch them, so after local edits they still hold
     * the last received values.
     */
    private double initialDegree = 0;
    private double initialTempCorrection = 0;

    @SerializedName (OUTDOOR_TEMPERATURE)
    private String outdoorTemperature = "0";
    /**
     * Public and assigned directly, not through a setter, by both setData overloads and by
     * setMainSetting.
     */
    @SerializedName(TIMING)
    public int timing = 0;
    /**
     * Starts at -1. The control-fetch setData resets it to -1, the state-response setData leaves
     * it unchanged, and setMainSetting copies it from the source.
     */
    public int timValue = -1;
    @SerializedName (EXCEPTION_STATE)
    private boolean exceptionState = false;
    @SerializedName (STATUS)
    private boolean status = false;
    @SerializedName (PRIORITY_SETTING)
    private boolean prioritySetting = false;
    @SerializedName (IS_USER_SETTING)
    private boolean isUserSetting = false;
    /**
     * Empty until setData stamps the device clock, formatted as MM/dd and HH:mm.
     */
    private String currentDate = "";
    private String currentTime = "";
    @SerializedName (AIR_QUALITY)
    private boolean airquality = false;
    @SerializedName (NANOEX)
    private boolean nanoex = false;
    @SerializedName (AQ_VALUE)
    private int aq_value = 0;
    @SerializedName (AQ_NAME)
    private String aq_name = "";

    /**
     * No default, so it stays null until setAir_rich; neither setData overload nor setMainSetting
     * writes it.
     */
    @SerializedName(AIR_RICH)
    private String air_rich;

    /**
     * Boxed so that null can be stored; the getter below reports null as false.
     */
    @SerializedName(SLEEP_CONTROL_STATUS)
    private Boolean sleep_control_status;

    /**
     * Public, defaults to "off", and is overwritten from the response's ai_control by both setData
     * overloads.
     */
    public String ai_control = "off";

    /**
     * Public with no default; no method in this class reads or writes it.
     */
    public String air_rich_run;

    @SerializedName(AIR_FLOW)
    private String air_flow = "not_set";
    @SerializedName(HUMIDITY)
    private int humidity = 50;
    @SerializedName(WIND_SHIELD_HIT)
    private String wind_shield_hit = "not_set";
    @SerializedName(WIND_DIRECTION_HORIZON)
    private String wind_direction_horizon = "auto";
    /**
     * Null until a setter or setData supplies a value.
     */
    @SerializedName(ADD_HUMIDIFYING_VALUE)
    private String addHumidifyingValue;

    /**
     * Set either directly or through the String overload of setVentilation, which wraps a mode in
     * a supply_only item.
     */
    @SerializedName(VENTILATION)
    private StateDataRHResponse.VentilationItem ventilation;

    public String getAddHumidifyingValue() {
        return addHumidifyingValue;
    }

    public String getAir_flow() {
        return air_flow;
    }

    public String getAir_rich() {
        return air_rich;
    }

    public String getAq_name() {
        return aq_name;
    }

    public int getAq_value() {
        return aq_value;
    }

    public String getCirculation() {
        return circulation;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public String getCurrentTime() {
        return currentTime;
    }

    public String getDriveMode() {
        return driveMode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public boolean getExceptionState() {
        return exceptionState;
    }

    public double getFeelingTemperature() {
        return feeling_temperature;
    }

    public int getHumidity() {
        return humidity;
    }

    public String getIndoorHumidity() {
        return indoorHumidity;
    }

    public String getIndoorTemperature() {
        return indoorTemperature;
    }

    public double getInitialDegree() {
        return initialDegree;
    }

    public boolean getIsUserSetting() {
        return isUserSetting;
    }

    public String getOutdoorTemperature() {
        return outdoorTemperature;
    }


    public boolean getPrioritySetting() {
        return prioritySetting;
    }

    public boolean getStatus() {
        return status;
    }

    public double getTargetTemperature() {
        return target_temperature;
    }

    public double getTempCorrection() {
        return temp_correction;
    }

    public double getTemperature() {
        return temperature;
    }

    public StateDataRHResponse.VentilationItem getVentilation() {
        return ventilation;
    }

    public int getWindDirection() {
        return windDirection;
    }

    public int getWindLevel() {
        return windLevel;
    }

    public String getWind_direction_horizon() {
        return wind_direction_horizon;
    }

    public String getWind_shield_hit() {
        return wind_shield_hit;
    }

    public double getinitialTempCorrection(){

        return initialTempCorrection;
    }

    public boolean isAirquality() {
        return airquality;
    }

    public boolean isErrorShow() {
        return errorShow;
    }

    public boolean isNanoex() {
        return nanoex;
    }

    /**
     * Returns false for a null status, so callers never receive null even though the return type
     * is boxed.
     */
    public Boolean isSleep_control_status() {
        return sleep_control_status != null && sleep_control_status;
    }

    public void setAddHumidifyingValue(String addHumidifyingValue) {
        this.addHumidifyingValue = addHumidifyingValue;
    }

    public void setAir_flow(String air_flow) {
        this.air_flow = air_flow;
    }

    public void setAir_rich(String air_rich) {
        this.air_rich = air_rich;
    }

    public void setAirquality(boolean airquality) {
        this.airquality = airquality;
    }

    public void setAq_name(String aq_name) {
        this.aq_name = aq_name;
    }

    public void setAq_value(int aq_value) {
        this.aq_value = aq_value;
    }

    public void setCirculation(String circulation) {
        this.circulation = circulation;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public void setCurrentTime(String currentTime) {
        this.currentTime = currentTime;
    }

    /**
     * Refreshes the displayed fields from a state response. Each call builds its own
     * SimpleDateFormat with the default locale and time zone. errorShow, errorCode, errorMessage,
     * isUserSetting, air_rich, air_rich_run and timValue keep their current values.
     */
    public void setData(StateDataRHResponse data){
        DateFormat sdfDate = new SimpleDateFormat("MM/dd");//日付をフォーマット
        DateFormat sdfTime = new SimpleDateFormat("HH:mm");

        setDriveMode(new DisplayTextMapper().toModeDisplayName(data.getDriveMode()));
        setTemperature(new StringUtils().roundToOneDecimal(data.getTemperature()));
        setWindLevel(data.getWindLevel());
        setWindDirection(data.getWindDirection());
        // 999 means no reading and is shown as "--"; any other value is turned into text by
        // concatenation, so 45 becomes "45".
        setIndoorHumidity((999 == data.getIndoorHumidity()) ? "--" : ""+data.getIndoorHumidity());
        // Uses the same 999 rule, but a real reading passes through roundToOneDecimal before
        // conversion, unlike humidity.
        setIndoorTemperature((999 == data.getIndoorTemperature()) ? "--" : ""+  new StringUtils().roundToOneDecimal(data.getIndoorTemperature()));
        // Same 999 rule with the test inverted; the outdoor value is converted without rounding.
        setOutdoorTemperature((999 != data.getOutdoorTemperature()) ? ""+data.getOutdoorTemperature() : "--");


        // Assigned to the public field directly.
        timing = data.getTiming();

        setExceptionState(data.getExceptionState());
        setStatus(data.getStatus());
        setPrioritySetting(data.getPrioritySetting());
        // initialDegree receives the same rounded value as temperature, so the two match right
        // after each refresh.
        setInitialDegree(new StringUtils().roundToOneDecimal(data.getTemperature()));

        // Stamps the moment of this refresh, not any time carried in the response.
        setCurrentDate(sdfDate.format(new Date()));
        setCurrentTime(sdfTime.format(new Date()));
        setAirquality(data.isAirquality());
        // The air-quality name is mapped through toDirtyLevelText, while aq_value is stored raw.
        setAq_name(new DisplayTextMapper().toDirtyLevelText(data.getAq_name()));
        setAq_value(data.getAq_value());
        setNanoex(data.isNanoex());
        ai_control = data.ai_control;
        setHumidity(data.getHumidity());
        setAir_flow(data.getAir_flow());
        setWind_shield_hit(data.getWind_shield_hit());
        setWind_direction_horizon(data.getWind_direction_horizon());
        setAddHumidifyingValue(data.getAddHumidifyingValue());
        setVentilation(data.getVentilation());
        setSleep_control_status(data.getSleep_control_status());
        setTempCorrection(data.getTempCorrection());
        setTargetTemperature(data.getTargetTemperature());
        setFeelingTemperature(new StringUtils().roundToOneDecimal(data.getFeelingTemperature()));

        // Circulation comes from getCirculation_setting. initialTempCorrection is then set from
        // the same correction as temp_correction, so the two start equal.
        setCirculation(data.getCirculation_setting());
        setinitialTempCorrection(data.getTempCorrection());

    }
    public void setDriveMode(String driveMode) {
        this.driveMode = driveMode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public void setErrorShow(boolean errorShow) {
        this.errorShow = errorShow;
    }

    public void setExceptionState(boolean exceptionState) {
        this.exceptionState = exceptionState;
    }

    public void setFeelingTemperature(double feelingTemperature) {
        feeling_temperature = feelingTemperature;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    public void setIndoorHumidity(String indoorHumidity) {
        this.indoorHumidity = indoorHumidity;
    }

    public void setIndoorTemperature(String indoorTemperature) {
        this.indoorTemperature = indoorTemperature;
    }


    public void setInitialDegree(double initialDegree) {
        this.initialDegree = initialDegree;
    }

    public void setIsUserSetting(boolean isUserSetting) {
        this.isUserSetting = isUserSetting;
    }

    /**
     * Copies another instance field by field through its getters, so mapped and rounded values are
     * taken as they are, with no second conversion. errorCode, errorMessage, isUserSetting,
     * air_rich and air_rich_run are not copied and keep this object's values.
     */
    public void setMainSetting(AirconMainSetting airconMainSetting) {
        setDriveMode(airconMainSetting.getDriveMode());
        setTemperature(airconMainSetting.getTemperature());
        setWindLevel(airconMainSetting.getWindLevel());
        setWindDirection(airconMainSetting.getWindDirection());
        setIndoorHumidity(airconMainSetting.getIndoorHumidity());
        setIndoorTemperature(airconMainSetting.getIndoorTemperature());
        setOutdoorTemperature(airconMainSetting.getOutdoorTemperature());
        // The public fields timing and timValue are read directly from the source.
        timing = airconMainSetting.timing;
        setExceptionState(airconMainSetting.getExceptionState());
        setStatus(airconMainSetting.getStatus());
        setPrioritySetting(airconMainSetting.getPrioritySetting());
        setInitialDegree(airconMainSetting.getInitialDegree());
        setCurrentTime(airconMainSetting.getCurrentTime());
        setCurrentDate(airconMainSetting.getCurrentDate());
        setAirquality(airconMainSetting.isAirquality());
        setAq_name(airconMainSetting.getAq_name());
        setAq_value(airconMainSetting.getAq_value());
        setNanoex(airconMainSetting.isNanoex());
        timValue = airconMainSetting.timValue;
        setErrorShow(airconMainSetting.isErrorShow());
        ai_control = airconMainSetting.ai_control;
        setHumidity(airconMainSetting.getHumidity());
        setAir_flow(airconMainSetting.getAir_flow());
        setWind_shield_hit(airconMainSetting.getWind_shield_hit());
        setWind_direction_horizon(airconMainSetting.getWind_direction_horizon());
        setAddHumidifyingValue(airconMainSetting.getAddHumidifyingValue());
        setVentilation(airconMainSetting.getVentilation());

        // Reads through isSleep_control_status, so a null status in the source becomes false here.
        setSleep_control_status(airconMainSetting.isSleep_control_status());

        setCirculation(airconMainSetting.getCirculation());
        setTempCorrection(airconMainSetting.getTempCorrection());
        setTargetTemperature(airconMainSetting.getTargetTemperature());
        setFeelingTemperature(airconMainSetting.getFeelingTemperature());

        // Takes the source's current temp correction, not the source's initialTempCorrection.
        setinitialTempCorrection(airconMainSetting.getTempCorrection());
    }

    public void setNanoex(boolean nanoex) {
        this.nanoex = nanoex;
    }

    public void setOutdoorTemperature(String outdoorTemperature) {
        this.outdoorTemperature = outdoorTemperature;
    }


    public void setPrioritySetting(boolean prioritySetting) {
        this.prioritySetting = prioritySetting;
    }

    public void setSleep_control_status(Boolean sleep_control_status) {
        this.sleep_control_status = sleep_control_status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public void setTargetTemperature(double targetTemperature) {
        target_temperature = targetTemperature;
    }

    public void setTempCorrection(double tempCorrection) {
        temp_correction = tempCorrection;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    /**
     * Builds a SupplyOnly holding the given mode and stores it in a new VentilationItem labelled
     * "supply_only", replacing any previous item.
     */
    public void setVentilation(String supplyOnly) {
        StateDataRHResponse.SupplyOnly supplyOnly1 = new StateDataRHResponse.SupplyOnly();
        supplyOnly1.setMode(supplyOnly);
        this.ventilation = new StateDataRHResponse.VentilationItem("supply_only",supplyOnly1);
    }

    public void setWindDirection(int windDirection) {
        this.windDirection = windDirection;
    }

    public void setWindLevel(int windLevel) {
        this.windLevel = windLevel;
    }

    public void setWind_direction_horizon(String wind_direction_horizon) {
        this.wind_direction_horizon = wind_direction_horizon;
    }

    public void setWind_shield_hit(String wind_shield_hit) {
        this.wind_shield_hit = wind_shield_hit;
    }

    public void setinitialTempCorrection(double initialTempCorrection) {
        this.initialTempCorrection = initialTempCorrection;

    }

    public void setVentilation(StateDataRHResponse.VentilationItem ventilation) {
        this.ventilation = ventilation;
    }

    /**
     * Does the same conversion as the state-response overload, but from a control fetch. Status
     * and initialDegree are set first, and timValue is reset. errorShow, errorCode, errorMessage,
     * isUserSetting, air_rich and air_rich_run keep their current values.
     */
    public void setData(ControlFetchCommandResponse controlData) {
        setStatus(controlData.isStatus());
        setInitialDegree(new StringUtils().roundToOneDecimal(controlData.getTemperature()));

        DateFormat sdfDate = new SimpleDateFormat("MM/dd");//日付をフォーマット
        DateFormat sdfTime = new SimpleDateFormat("HH:mm");
        setCurrentDate(sdfDate.format(new Date()));
        setCurrentTime(sdfTime.format(new Date()));

        DisplayTextMapper mapper = new DisplayTextMapper();

        setTemperature(new StringUtils().roundToOneDecimal(controlData.getTemperature()));
        setDriveMode(mapper.toModeDisplayName(controlData.getDriveMode()));
        setWindLevel(controlData.getWindLevel());
        setWindDirection(controlData.getWindDirection());
        // Same 999-to-"--" rule as the other overload, applied to humidity and to the indoor and
        // outdoor temperatures below.
        setIndoorHumidity((999 == controlData.getIndoorHumidity()) ? "--" : ""+ controlData.getIndoorHumidity());
        setIndoorTemperature((999 == controlData.getIndoorTemperature()) ? "--" : ""+ new StringUtils().roundToOneDecimal(controlData.getIndoorTemperature()));
        setOutdoorTemperature((999 != controlData.getOutdoorTemperature()) ? ""+  controlData.getOutdoorTemperature() : "--");
        timing = controlData.getTiming();
        // Clears timValue back to its initial -1.
        timValue = -1;
        setExceptionState(controlData.isExceptionState());
        setPrioritySetting(controlData.isPrioritySetting());
        setAirquality(controlData.isAirquality());
        setAq_name(new DisplayTextMapper().toDirtyLevelText(controlData.getAq_name()));
        setAq_value(controlData.getAq_value());
        setNanoex(controlData.isNanoex());
        ai_control = controlData.ai_control;
        setHumidity(controlData.getHumidity());
        setAir_flow(controlData.getAir_flow());
        setWind_shield_hit(controlData.getWind_shield_hit());
        setWind_direction_horizon(controlData.getWind_direction_horizon());
        setAddHumidifyingValue(controlData.getAddHumidifyingValue());

        setVentilation(controlData.getVentilation());

        // The sleep status here comes from isSleepControl.
        setSleep_control_status(controlData.isSleepControl());

        setTempCorrection(controlData.getTempCorrection());
        setTargetTemperature(controlData.getTargetTemperature());
        setFeelingTemperature(new StringUtils().roundToOneDecimal(controlData.getFeelingTemperature()));

        setCirculation(controlData.getCirculation_setting());
        // Keeps initialTempCorrection equal to the correction just received.
        setinitialTempCorrection(controlData.getTempCorrection());
    }
}
