/*
 * AirconBaseInfo holds one appliance's registration and status record, and Gson maps its fields to
 * JSON keys through @SerializedName and the string constants. setData copies a
 * DevicesResponse.Device into this object and getDevics builds a new Device from it, so the two
 * methods convert between the response entity and this model. They rename several fields on the
 * way (deviceName and nickName, houseId and instPlaceId, shopDate and purchaseDate, initialize_flg
 * and initializeFlg). memo, regionID, the error fields and the boolean flags never take part in
 * that conversion, so they survive setData unchanged and are lost in getDevics.
 */
package com.zennolor.SmartRAC.model.aircon;

import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.Entity.GWInfo;

import com.google.gson.annotations.SerializedName;

public class AirconBaseInfo extends BaseModel {
    /**
     * Each constant is the exact JSON key for one field, and the keys mix camelCase and
     * snake_case. Renaming a constant changes the key Gson reads and writes.
     */
    private static final String APPLIANCE_ID = "applianceId";

    /**
     * APPLIANCE_TYPE and GW_INFO are package-private rather than private, so other classes in this
     * package can use these keys.
     */
    static final String APPLIANCE_TYPE = "appliance_type";

    private static final String DEVICE_NAME = "deviceName";
    private static final String DEVICE_REGISTER_NUM = "device_register_num";
    private static final String ERROR_CODE = "error_code";
    private static final String ERROR_MSG = "error_msg";

    static final String GW_INFO = "gw_info";
    private static final String HOUSE_ID = "houseId";
    private static final String INITIALIZE_FLG = "initialize_flg";
    private static final String MEMO = "memo";
    private static final String POINT_CODE = "point_code";
    private static final String PRODUCT_CODE = "productCode";
    private static final String REGION_ID = "regionID";

    private static final String REPAIR_STATUS = "repair_status";    // Repair status

    private static final String SHOP_DATE = "shopDate";
    private static final String SHOP_ID = "shopId";
    private static final String SHOP_NAME = "shopName";

    private static final String VPA_ENABLE = "vpa_enable";
    private static final String VPA_ROOM_NAME = "vpa_room_name";
    private static final String VPA_ROOM_TYPE = "vpa_room_type";

    @SerializedName(APPLIANCE_ID)
    private String applianceId;

    @SerializedName(DEVICE_NAME)
    private String deviceName;
    @SerializedName(DEVICE_REGISTER_NUM)
    public int device_register_num;
    @SerializedName(ERROR_CODE)
    private String error_code;
    @SerializedName(ERROR_MSG)
    private String error_msg;
    private boolean isClick;
    private boolean isDeviceError;
    private boolean isSendMsg;
    private boolean isShowDeviceError;
    public String mSNetworkErrorRetryFlag;
    @SerializedName(HOUSE_ID)
    private String houseId;

    /**
     * Starts as false, but setInitialize_flg accepts null, so callers that unbox the getter's
     * result should allow for null.
     */
    @SerializedName(INITIALIZE_FLG)
    private Boolean initialize_flg = false;
    @SerializedName(MEMO)
    private String memo;
    @SerializedName(POINT_CODE)
    public String point_code;
    @SerializedName(PRODUCT_CODE)
    private String productCode;
    @SerializedName(REGION_ID)
    private String regionID;

    @SerializedName(SHOP_DATE)
    private String shopDate;
    @SerializedName(SHOP_ID)
    private String shopId;
    @SerializedName(SHOP_NAME)
    private String shopName;

    @SerializedName(GW_INFO)
    public GWInfo gw_info;

    public String device_error_msg;
    public String device_error_code;
    @SerializedName(REPAIR_STATUS)
    public String repairStatus;   // Repair status
    @SerializedName(APPLIANCE_TYPE)
    public int appliance_type = 1;
    @SerializedName(VPA_ENABLE)
    public boolean vpa_enable;
    @SerializedName(VPA_ROOM_NAME)
    public String vpa_room_name;
    @SerializedName(VPA_ROOM_TYPE)
    public String vpa_room_type;

    public AirconBaseInfo() {
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    /**
     * Returns a new Device on each call, so edits to the result do not reach this object, except
     * through the shared gw_info.
     */
    public DevicesResponse.Device getDevics() {
        DevicesResponse.Device devices = new DevicesResponse.Device();
        devices.applianceId = this.applianceId;
        devices.productCode = this.productCode;
        devices.nickName = this.deviceName;
        devices.instPlaceId = this.houseId;
        devices.shopName = this.shopName;
        devices.shopId = this.shopId;
        devices.purchaseDate = this.shopDate;

        devices.initializeFlg = this.initialize_flg;

        devices.repairStatus = this.repairStatus;

        devices.device_register_num = device_register_num;
        devices.appliance_type = appliance_type;
        // Passes the same GWInfo reference rather than a copy, so changes made through either
        // object are visible in both.
        devices.gw_info = gw_info;

        devices.point_code = point_code;
        devices.vpa_enable = vpa_enable;
        devices.vpa_room_name = vpa_room_name;
        devices.vpa_room_type = vpa_room_type;

        return devices;
    }

    public String getError_code() {
        return error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public String getHouseId() {
        return houseId;
    }

    /**
     * Returns the boxed value, which may be null if a caller stored null.
     */
    public Boolean getInitialize_flg() {
        return initialize_flg;
    }

    public String getMemo() {
        return memo;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getRegionID() {
        return regionID;
    }

    public String getShopDate() {
        return shopDate;
    }

    public String getShopId() {
        return shopId;
    }

    public String getShopName() {
        return shopName;
    }

    /**
     * isClick, isDeviceError, isSendMsg and isShowDeviceError are independent flags. Setting one
     * never changes another, and setData and getDevics ignore all four.
     */
    public boolean isClick() {
        return isClick;
    }

    public boolean isDeviceError() {
        return isDeviceError;
    }

    public boolean isSendMsg() {
        return isSendMsg;
    }

    public boolean isShowDeviceError() {
        return isShowDeviceError;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setClick(boolean click) {
        this.isClick = click;
    }

    /**
     * data must be non-null because its fields are read at once. Every mapped field is
     * overwritten, including with nulls, so a field that is empty in data clears the value held
     * here. Calling setData(d) and then getDevics() gives a Device whose mapped fields match d,
     * with gw_info shared.
     */
    public void setData(DevicesResponse.Device data) {
        this.applianceId = data.applianceId;
        this.productCode = data.productCode;
        this.deviceName = data.nickName;
        this.houseId = data.instPlaceId;
        this.shopName = data.shopName;
        this.shopId = data.shopId;
        this.shopDate = data.purchaseDate;

        this.initialize_flg = data.initializeFlg;

        this.repairStatus = data.repairStatus;

        this.device_register_num = data.device_register_num;
        this.appliance_type = data.appliance_type;
        this.gw_info = data.gw_info;

        this.point_code = data.point_code;
        this.vpa_enable = data.vpa_enable;
        this.vpa_room_type = data.vpa_room_type;
        this.vpa_room_name = data.vpa_room_name;

    }

    /**
     * isDeviceError and isShowDeviceError are set separately, so marking an error does not also
     * mark it for display.
     */
    public void setDeviceError(boolean deviceError) {
        this.isDeviceError = deviceError;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public void setHouseId(String houseId) {
        this.houseId = houseId;
    }

    /**
     * Accepts null, which getInitialize_flg then returns as is.
     */
    public void setInitialize_flg(Boolean initialize_flg) {
        this.initialize_flg = initialize_flg;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * The setter name is camelCase while the field keeps its snake_case name. The field is also
     * public, so it can be assigned without this method.
     */
    public void setPointCode(String point_code) {
        this.point_code = point_code;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setRegionID(String regionID) {
        this.regionID = regionID;
    }

    public void setSendMsg(boolean sendMsg) {
        this.isSendMsg = sendMsg;
    }

    public void setShopDate(String shopDate) {
        this.shopDate = shopDate;
    }

    public void setShopId(String shopId) {
        this.shopId = shopId;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public void setShowDeviceError(boolean showDeviceError) {
        this.isShowDeviceError = showDeviceError;
    }
}
