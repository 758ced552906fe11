/*
 * Carries a desired Airrich state: on or off, an operation mode, and two nested mode/value pairs
 * for air flow and humidifying. Gson writes each part under the key in its constant.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class AirrichStatusRequest extends BaseRequest {
    private static final String OPERATION_STATUS = "operation_status";
    private static final String OPERATION_MODE = "operation_mode";
    private static final String AIR_FLOW_RATE_SETTING = "air_flow_rate_setting";
    private static final String HUMIDIFYING = "humidifying";
    private static final String MODE = "mode";
    private static final String VALUE = "value";

    @SerializedName(OPERATION_STATUS)
    public boolean operation_status;

    @SerializedName(OPERATION_MODE)
    public String operation_mode;

    @SerializedName(AIR_FLOW_RATE_SETTING)
    public AirFlowRateSettingBean air_flow_rate_setting;

    @SerializedName(HUMIDIFYING)
    public HumidifyingBean humidifying;

    /**
     * Only humidifying is created here, so callers can set its mode and value directly;
     * air_flow_rate_setting stays null until something assigns it.
     */
    public AirrichStatusRequest() {
        humidifying = new HumidifyingBean();
    }

    /**
     * Both nested beans reuse the outer MODE and VALUE constants, so the two JSON objects have the
     * same shape.
     */
    public static class AirFlowRateSettingBean {
        @SerializedName(MODE)
        public String mode;

        @SerializedName(VALUE)
        public String value;
    }

    public static class HumidifyingBean {
        @SerializedName(MODE)
        public String mode;

        @SerializedName(VALUE)
        public String value;
    }
}
