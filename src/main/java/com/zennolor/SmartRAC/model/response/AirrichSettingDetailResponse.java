/*
 * Maps a settings-detail reply into public fields: agreement status and version, a remote-control
 * flag, a link pattern, an update time string and a list of LinkListBean entries. Each entry pairs
 * an air conditioner name and link pattern with a device id, link, name, product code and
 * registration flag. The string constants repeat the JSON keys that the annotations already set.
 */
package com.zennolor.SmartRAC.model.response;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class AirrichSettingDetailResponse extends BaseResponse {

    private final static String AGREEMENT_STATUS = "agreement_status";
    private final static String AGREEMENT_VER = "agreement_ver";
    private final static String REMOTE_CONTROL_FLAG = "remote_control_flag";
    private final static String LINK_PATTERN = "link_pattern";
    private final static String AC_DEVICE_NAME = "ac_device_name";
    private final static String LINK_LIST = "link_list";
    private final static String AIRRICH_DEVICE_ID = "airrich_device_id";
    private final static String UPDATED_AT = "updated_at";
    private final static String LINK = "link";
    private final static String AIRRICH_NAME = "airrich_name";
    private final static String AIRRICH_PRODUCT_CODE = "airrich_product_code";
    private final static String REGISTRATION_FLAG = "registration_flag";
    private final static String AC_LINK_PATTERN = "ac_link_pattern";


    @SerializedName("agreement_status")
    public boolean agreement_status;
    @SerializedName("agreement_ver")
    public String agreement_ver;
    @SerializedName("remote_control_flag")
    public boolean remote_control_flag;
    @SerializedName("link_pattern")
    public String link_pattern;
    @SerializedName("updated_at")
    public String updated_at;
    @SerializedName("link_list")
    public List<LinkListBean> link_list;

    /**
     * Implements Serializable itself because it does not extend BaseResponse, so its instances can
     * be serialized along with the enclosing response.
     */
    public static class LinkListBean implements Serializable{


        @SerializedName("ac_device_name")
        public String ac_device_name;
        @SerializedName("ac_link_pattern")
        public String ac_link_pattern;
        @SerializedName("airrich_device_id")
        public String airrich_device_id;
        @SerializedName("link")
        public String link;
        @SerializedName("airrich_name")
        public String airrich_name;
        @SerializedName("airrich_product_code")
        public String airrich_product_code;
        @SerializedName("registration_flag")
        public boolean registration_flag;


        /**
         * Not annotated, so it starts false on every entry unless the JSON carries a key named
         * check.
         */
        public boolean check =false;
    }
}
