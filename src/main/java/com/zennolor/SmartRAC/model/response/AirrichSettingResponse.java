package com.zennolor.SmartRAC.model.response;

import java.util.List;

import x5.c_2;

/**
 * The string constants mirror the annotated keys; only ac_list is bound at this level.
 */
public class AirrichSettingResponse extends BaseResponse {

    private static final String AIRRICH_NAME = "airrich_name";
    private static final String APPLIANCE_ID = "appliance_id";
    private static final String AC_LIST = "ac_list";
    private static final String OPERATION_ENABLED = "operation_enabled";
    private static final String AIRRICH_DEVICE_ID = "airrich_device_id";
    private static final String AIRRICH_PRODUCT_CODE = "airrich_product_code";




    @c_2("ac_list")
    private List<AcListBean> ac_list;

    public List<AcListBean> getAc_list() {
        return ac_list;
    }

    public void setAc_list(List<AcListBean> ac_list) {
        this.ac_list = ac_list;
    }

    /**
     * Not Serializable, unlike LinkListBean, even though the outer response is.
     */
    public static class AcListBean {
        @c_2("airrich_name")
        public String airrich_name;
        @c_2("appliance_id")
        public String appliance_id;
        @c_2("operation_enabled")
        public boolean operation_enabled;
        @c_2("airrich_device_id")
        public String airrich_device_id;
        @c_2("airrich_product_code")
        public String airrich_product_code;
    }
}
