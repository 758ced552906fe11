/*
 * Maps an ac_list array of AcListBean entries, each with a name, an appliance id, an
 * operation-enabled flag, a device id and a product code; the list is reached through a getter and
 * setter, while the entries expose public fields.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AirrichSettingResponse extends BaseResponse {

    private static final String AIRRICH_NAME = "airrich_name";
    private static final String APPLIANCE_ID = "appliance_id";
    private static final String AC_LIST = "ac_list";
    private static final String OPERATION_ENABLED = "operation_enabled";
    private static final String AIRRICH_DEVICE_ID = "airrich_device_id";
    private static final String AIRRICH_PRODUCT_CODE = "airrich_product_code";




    @SerializedName("ac_list")
    private List<AcListBean> ac_list;

    public List<AcListBean> getAc_list() {
        return ac_list;
    }

    public void setAc_list(List<AcListBean> ac_list) {
        this.ac_list = ac_list;
    }

    /**
     * Does not extend BaseResponse, so entries print with Object's default toString and are not
     * Serializable.
     */
    public static class AcListBean {
        @SerializedName("airrich_name")
        public String airrich_name;
        @SerializedName("appliance_id")
        public String appliance_id;
        @SerializedName("operation_enabled")
        public boolean operation_enabled;
        @SerializedName("airrich_device_id")
        public String airrich_device_id;
        @SerializedName("airrich_product_code")
        public String airrich_product_code;
    }
}
