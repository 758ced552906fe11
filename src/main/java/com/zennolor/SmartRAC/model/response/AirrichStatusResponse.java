/*
 * Maps a device status reply into public fields: a device id, an airflow setting string,
 * humidifying, drought, fault and operation flags, an operation mode and a nested RawDataBean.
 * RawDataBean keeps four values as strings under camelCase keys, beside the snake_case keys of the
 * outer object. The constants repeat the JSON keys set by the annotations.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class AirrichStatusResponse extends BaseResponse {

    private static final String  AIRRICH_DEVICE_ID      = "airrich_device_id";
    private static final String AIR_FLOW_RATE_SETTING = "air_flow_rate_setting";
    private static final String IS_HUMIDIFYING          = "is_humidifying";
    private static final String IS_DROUGHT              = "is_drought";
    private static final String IS_FAULT                = "is_fault";
    private static final String RAW_DATA                = "raw_data";
    private static final String MANUFACTUREFAULTCODE    = "manufactureFaultCode";
    private static final String DROUGHTSTATUS           = "droughtStatus";
    private static final String HUMIDIFYING1            = "humidifying1";
    private static final String AIRFLOWRATESETTING      = "airFlowRateSetting";
    private static final String OPERATION_STATUS        = "operation_status";
    private static final String OPERATION_MODE          = "operation_mode";


    @SerializedName("airrich_device_id")
    public String airrich_device_id;
    @SerializedName("air_flow_rate_setting")
    public String air_flow_rate_setting;
    /**
     * The four flags are primitives, so a missing key reads as false, the same as an explicit
     * false.
     */
    @SerializedName("is_humidifying")
    public boolean is_humidifying;
    @SerializedName("is_drought")
    public boolean is_drought;
    @SerializedName("is_fault")
    public boolean is_fault;
    @SerializedName("raw_data")
    public RawDataBean raw_data;
    @SerializedName("operation_status")
    public boolean operation_status;
    @SerializedName("operation_mode")
    public String operation_mode;
    /**
     * Not a BaseResponse and not Serializable, so it uses Object's toString; raw_data is null when
     * the key is missing.
     */
    public static class RawDataBean {
        @SerializedName("manufactureFaultCode")
        public String manufactureFaultCode;
        @SerializedName("droughtStatus")
        public String droughtStatus;
        @SerializedName("humidifying1")
        public String humidifying1;
        @SerializedName("airFlowRateSetting")
        public String airFlowRateSetting;


    }
}
