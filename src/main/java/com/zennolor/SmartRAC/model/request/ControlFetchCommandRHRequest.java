/*
 * Builds the body of a control command for one air conditioner from an AirconMainSetting, written
 * by Gson under the key annotated on each field. setData is the entry point. When the setting is
 * off it writes fixed values, and when it is on it copies the user's values; both paths load the
 * operation token from AppPrefs. Optional features are kept only when AppUtils.hasFunction reports
 * them for the appliance, and are set to null otherwise. The static changeTo helpers turn
 * selection indexes into string codes.
 */
package com.zennolor.SmartRAC.model.request;

import android.content.Context;

import app.auth.AppUtils;
import app.cache.AppPrefs;

import app.api2.DisplayTextMapper;

import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;

import com.google.gson.annotations.SerializedName;

public class ControlFetchCommandRHRequest extends BaseRequest {

    /**
     * CIRCULATION_SETTING is also the feature name passed to hasFunction, so changing its value
     * changes that feature check too. APPLIANCE_ID is camelCase while the other keys are
     * snake_case, matching the annotation on applianceId.
     */
    public static final String APPLIANCE_ID = "applianceId";
    public static final String DRIVE_MODE = "operation_mode";
    public static final String HUMIDITY = "humidity";
    public static final String STATE = "operation_status";
    public static final String OPERATION_TOKEN = "operation_token";
    public static final String CIRCULATION_SETTING = "circulation";
    public static final String AI_CONTROL = "ai_control";
    public static final String AIR_QUALITY = "airquality";
    public static final String NANOEX = "nanoex";

    /**
     * 风量设定（not_set / quiet / powerful / long）
     */
    @SerializedName("air_flow")
    private String air_flow;

    /**
     * AI控制
     */
    @SerializedName("ai_control")
    public String ai_control;

    /**
     * 空气清洁
     */
    @SerializedName("airquality")
    private boolean airquality;

    /**
     * 设备ID
     */
    @SerializedName("applianceId")
    private String applianceId;

    /**
     * 循环风设置
     */
    @SerializedName("circulation")
    private String circulation;

    /**
     * 湿度
     */
    @SerializedName("humidity")
    private int humidity;

    /**
     * 外部空气温度估算
     */
    @SerializedName("local_outside_temp")
    private Integer local_outside_temp;

    /**
     * Nanoex
     */
    @SerializedName("nanoex")
    private boolean nanoex;

    /**
     * 运转模式
     */
    @SerializedName(DRIVE_MODE)
    private String operation_mode;

    /**
     * 操作令牌
     */
    @SerializedName(OPERATION_TOKEN)
    private String operation_token;

    /**
     * 安静模式
     */
    @SerializedName("silence_control")
    private boolean silence_control;

    /**
     * 设定状态
     */
    @SerializedName(STATE)
    private boolean state;

    /**
     * 温度修正值
     */
    @SerializedName("temp_correction")
    private Double temp_correction;

    /**
     * 设定温度
     */
    @SerializedName("temperature")
    private double temperature;

    /**
     * 定时关机
     */
    @SerializedName("timer_value")
    private int timing;

    /**
     * 新风/换气扇的设定值
     */
    @SerializedName("ventilation")
    private StateDataRHResponse.VentilationItem ventilation;

    /**
     * 风向
     */
    @SerializedName("wind_direction")
    private int windDirection;

    /**
     * 风速
     */
    @SerializedName("wind_volume")
    private int windLevel;

    /**
     * 风向水平
     */
    @SerializedName("wind_direction_horizon")
    private String wind_direction_horizon;

    /**
     * 防风盾
     */
    @SerializedName("wind_shield_hit")
    private String wind_shield_hit;

    /**
     * 增加加湿功能
     */
    @SerializedName("addhumidifying_value")
    private String addHumidifyingValue;


    /**
     * Maps an index to an air_flow code: 0 is not_set, 1 is quiet, 2 is powerful and 3 is long.
     * Any other index, including a negative one, gives an empty string.
     */
    public static String changeToAir_flow(int index) {
        switch (index) {
            case 0:
                return "not_set";
            case 1:
                return "quiet";
            case 2:
                return "powerful";
            case 3:
                return "long";


        }
        return "";

    }

    /**
     * Indexes start at 6, not 0: 6 maps to front and 13 maps to auto, so 9 gives to_left. Indexes
     * 0 to 5, and anything above 13, give an empty string.
     */
    public static String changeToWind_direction_horizon(int index) {
        switch (index) {

            case 6:
                return "front";
            case 7:
                return "spot";
            case 8:
                return "wide";
            case 9:
                return "to_left";
            case 10:
                return "nearby_left";
            case 11:
                return "nearby_right";
            case 12:
                return "to_right";
            case 13:
                return "auto";
        }
        return "";
    }

    /**
     * Maps 0, 1 and 2 to not_set, shield and hit; any other index returns an empty string, not
     * null.
     */
    public static String changeToWind_shield_hit(int index) {
        switch (index) {

            case 0:
                return "not_set";
            case 1:
                return "shield";
            case 2:
                return "hit";


        }
        return "";
    }

    /**
     * 风量设定
     */
    private static final String AIR_FLOW = "air_flow";

    /**
     * 本地外部温度估算
     */
    private static final String LOCAL_OUTSIDE_TEMP = "local_outside_temp";

    /**
     * 安静模式
     */
    private static final String SILENCE_CONTROL = "silence_control";

    /**
     * 温度修正值
     */
    private static final String TEMP_CORRECTION = "temp_correction";

    /**
     * 设定温度
     */
    private static final String TEMPERATURE = "temperature";

    /**
     * 定时关机
     */
    private static final String TIMING = "timer_value";

    /**
     * 新风/换气扇的设定值
     */
    private static final String VENTILATION = "ventilation";

    /**
     * 风向
     */
    private static final String WIND_DIRECTION = "wind_direction";

    /**
     * 风向水平
     */
    private static final String WIND_DIRECTION_HORIZON = "wind_direction_horizon";

    /**
     * 室内风量设定
     */
    private static final String WIND_LEVEL = "wind_volume";

    /**
     * 防风盾
     */
    private static final String WIND_SHIELD_HIT = "wind_shield_hit";

    /**
     * 添加加湿设定
     */
    private static final String ADD_HUMIDIFYING_VALUE = "addhumidifying_value";

    public String getAddHumidifyingValue() {
        return addHumidifyingValue;
    }

    public String getAir_flow() {
        return air_flow;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getCirculation() {
        return circulation;
    }

    public String getDriveMode() {
        return operation_mode;
    }

    public int getHumidity() {
        return humidity;
    }

    public Integer getLocalOutsideTemp() {
        return local_outside_temp;
    }

    public String getOperation_token() {
        return operation_token;
    }

    public boolean getState() {
        return state;
    }

    public Double getTempCorrection() {
        return temp_correction;
    }

    public double getTemperature() {
        return temperature;
    }

    public int getTiming() {
        return timing;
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

    public boolean isAirquality() {
        return airquality;
    }

    public boolean isNanoex() {
        return nanoex;
    }

    public boolean isSilence_control() {
        return silence_control;
    }

    public void setAddHumidifyingValue(String addHumidifyingValue) {
        this.addHumidifyingValue = addHumidifyingValue;
    }

    public void setAir_flow(String air_flow) {
        this.air_flow = air_flow;
    }

    public void setAirquality(boolean airquality) {
        this.airquality = airquality;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setCirculation(String circulation) {
        this.circulation = circulation;
    }

    /**
     * 根据空调设定填充控制请求；关机时发送固定的默认值
     *
     * @param setting 空调设定
     * @param context context
     * @param applianceId 设备ID
     */
    public void setData(AirconMainSetting setting,
                        Context context,
                        String applianceId) {
        // setting must not be null, because getStatus is read first. This mapper serves both
        // branches; the on branch creates a second mapper for the reverse lookup.
        DisplayTextMapper mapper = new DisplayTextMapper();

        // In the off branch the user's values are not copied; fixed values go out instead: timer
        // 0, wind direction and volume 0, temperature 16 and humidity 50.
        if (!setting.getStatus()) {
            setState(setting.getStatus());
            // Passes a fixed display-name literal through toModeCode, so the off request carries a
            // mode code produced the same way as in the on branch.
            setDriveMode(mapper.toModeCode("\u81ea \u52d5"));
            setTiming(0);
            setWindDirection(0);
            setWindLevel(0);
            setTemperature(16);
            setApplianceId(applianceId);
            setOperation_token(AppPrefs.loadOperationTokenList(context, applianceId));
            setHumidity(50);

            // Horizontal direction becomes auto only when the setting holds a value; when that
            // value is null, the request field is null too.
            if (setting.getWind_direction_horizon() != null) {
                setWind_direction_horizon("auto");
            } else {
                setWind_direction_horizon(null);
            }
            // Circulation is copied even while the unit is off, but only for appliances that have
            // the circulation feature.
            setCirculation(new AppUtils().hasFunction(applianceId, CIRCULATION_SETTING)
                    ? setting.getCirculation() : null);

            // Temperature correction and outside temperature are cleared while off. ai_control,
            // air_flow, wind_shield_hit, ventilation and add-humidifying are not touched in this
            // branch and keep whatever this object already held.
            setTempCorrection(null);
            setLocalOutsideTemp(null);

        } else {

            setState(setting.getStatus());
            // operation_mode must be set before the reverse display-name lookup further down,
            // which reads this field back. Moving that lookup above this line would make it read a
            // stale or null mode.
            setDriveMode(mapper.toModeCode(setting.getDriveMode()));
            setWindDirection(setting.getWindDirection());
            setWindLevel(setting.getWindLevel());
            setTemperature(setting.getTemperature());
            setApplianceId(applianceId);
            setOperation_token(AppPrefs.loadOperationTokenList(context, applianceId));
            // ai_control is written straight to the public field, with no feature check.
            ai_control = setting.ai_control;

            // The timer defaults to 120 when the appliance has force_off_timer, and to 0
            // otherwise. A positive timValue overrides the default, and a positive timing is used
            // only when timValue is negative. Example: with a default of 120, timValue -1 and
            // timing 60 give 60; timValue 30 gives 30; timValue 0 with timing 60 keeps 120.
            int timing = new AppUtils().hasFunction(applianceId, "force_off_timer") ? 120 : 0;

            if (setting.timValue > 0) {
                timing = setting.timValue;
            }
            if (setting.timing > 0 && setting.timValue < 0) {
                timing = setting.timing;
            }
            setTiming(timing);
            setHumidity(setting.getHumidity());
            // These three values are copied unchanged with no feature check, so nulls from the
            // setting pass straight through.
            setAir_flow(setting.getAir_flow());
            setWind_shield_hit(setting.getWind_shield_hit());
            setWind_direction_horizon(setting.getWind_direction_horizon());

            // Ventilation is kept when the appliance has either the ventilation or the
            // ventilation_two_mode feature; otherwise it is cleared to null.
            if (new AppUtils().hasFunction(applianceId, "ventilation")
                    || new AppUtils().hasFunction(applianceId, "ventilation_two_mode")) {
                setVentilation(setting.getVentilation());
            } else {
                setVentilation(null);
            }
            boolean isAddHumidifyingFunction = new AppUtils().hasFunction(applianceId, "addhumidifying");
            // Turns the stored mode code back into its display name, so the checks below can
            // compare it with display literals.
            String displayOperationMode = new DisplayTextMapper().toModeDisplayName(operation_mode);
            // Add-humidifying is kept only for appliances with the addhumidifying feature, and
            // only when the display name equals one of four literals exactly. Any other mode, or a
            // name that differs by even one space, clears it.
            if (isAddHumidifyingFunction && ("\u6696 \u623f".equals(displayOperationMode) || "\u9001 \u98a8".equals(displayOperationMode) || "\u81ea \u52d5".equals(displayOperationMode) || "\u304a\u307e\u304b\u305b\u6e29\u5ea6\u5236\u5fa1".equals(displayOperationMode))) {
                setAddHumidifyingValue(setting.getAddHumidifyingValue());
            } else {
                setAddHumidifyingValue(null);
            }
            setCirculation(new AppUtils().hasFunction(applianceId, CIRCULATION_SETTING) ? setting.getCirculation() : null);
            // Only this display literal enables temperature correction and the local outside
            // temperature, which is loaded from AppPrefs for this appliance. Every other mode
            // clears both values.
            if ("\u304a\u307e\u304b\u305b\u6e29\u5ea6\u5236\u5fa1".equals(displayOperationMode)) {
                setTempCorrection(setting.getTempCorrection());
                setLocalOutsideTemp(AppPrefs.loadLocalOutsideTempSetting(context, applianceId));
            } else {
                setTempCorrection(null);
                setLocalOutsideTemp(null);
            }
        }

        // Nanoex and air quality are copied after the branch, so both paths take them from the
        // setting. setData never sets silence_control.
        setNanoex(setting.isNanoex());
        setAirquality(setting.isAirquality());


    }

    /**
     * Despite the name, this writes operation_mode, the field sent under the operation_mode key.
     */
    public void setDriveMode(String operation_mode) {
        this.operation_mode = operation_mode;
    }

    public void setHumidity(int humidity) {
        this.humidity = humidity;
    }

    /**
     * Boxed Integer, so setData can set it to null in every mode except the one that loads it from
     * AppPrefs.
     */
    public void setLocalOutsideTemp(Integer local_outside_temp) {
        this.local_outside_temp = local_outside_temp;
    }

    public void setNanoex(boolean nanoex) {
        this.nanoex = nanoex;
    }

    public void setOperation_token(String operation_token) {
        this.operation_token = operation_token;
    }

    public void setSilence_control(boolean silence_control) {
        this.silence_control = silence_control;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    /**
     * Boxed Double, so setData can clear it to null outside the mode that enables temperature
     * correction.
     */
    public void setTempCorrection(Double temp_correction) {
        this.temp_correction = temp_correction;
    }

    public void setTemperature(double temperature) {
        this.temperature = temperature;
    }

    public void setTiming(int timing) {
        this.timing = timing;
    }

    public void setVentilation(StateDataRHResponse.VentilationItem ventilation) {
        this.ventilation = ventilation;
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
}
