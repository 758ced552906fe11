package com.zennolor.SmartRAC.model.response;

import x5.c_2;

/**
 * The boolean flags read false when absent; raw_data stays null and must be checked before use.
 */
public class AirrichStatusResponse extends BaseResponse {

    private static final String  AIRRICH_DEVICE_ID      = "airrich_device_id";
    private static final String AIR_FLOW_RATE_SETTING = "air_flow_rate_setting";
    private static final String IS_HUMIDIFYING          = "is_humidifying";
    private static final String IS_DROUGHT              = "is_drought";
    private static final String IS_FAULT                = "is_fault";
    private static final String RAW_DATA                = "raw_data";
    private static final String MANUFACTUREFAULTCODE    = "airrich_device_id";
    private static final String DROUGHTSTATUS           = "droughtStatus";
    private static final String HUMIDIFYING1            = "humidifying1";
    private static final String AIRFLOWRATESETTING      = "airFlowRateSetting";
    private static final String OPERATION_STATUS        = "operation_status";
    private static final String OPERATION_MODE          = "operation_mode";


    @c_2("airrich_device_id")
    public String airrich_device_id;
    @c_2("air_flow_rate_setting")
    public String air_flow_rate_setting;
    @c_2("is_humidifying")
    public boolean is_humidifying;
    @c_2("is_drought")
    public boolean is_drought;
    @c_2("is_fault")
    public boolean is_fault;
    @c_2("raw_data")
    public RawDataBean raw_data;
    @c_2("operation_status")
    public boolean operation_status;
    @c_2("operation_mode")
    public String operation_mode;
    /**
     * manufactureFaultCode is bound to the key "airrich_device_id", as is MANUFACTUREFAULTCODE
     * above, so it receives the device id value.
     */
    public static class RawDataBean {
        @c_2("airrich_device_id")
        public String manufactureFaultCode;
        @c_2("droughtStatus")
        public String droughtStatus;
        @c_2("humidifying1")
        public String humidifying1;
        @c_2("airFlowRateSetting")
        public String airFlowRateSetting;


    }
}
