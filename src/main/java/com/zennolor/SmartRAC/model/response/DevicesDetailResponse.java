/*
 * Describes one registered device parsed from JSON. It holds identifiers, product data, install
 * place, nickname, serial number, memo, purchase and repair details, shop information and IoT
 * software and hardware versions. Unlike the other responses here, it implements Serializable
 * directly instead of extending BaseResponse. Every field is public, and each one except
 * applianceType is stored as a string, so dates and flags stay unparsed.
 */
package com.zennolor.SmartRAC.model.response;

import android.content.Context;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class DevicesDetailResponse implements Serializable {

    /**
     * These key constants are package-private, so other classes in the same package can reuse
     * them.
     */
    static final String APPLIANCE_ID = "appliance_id";
    static final String APPLIANCE_TYPE = "appliance_type";
    static final String PRODUCT_NAME = "product_name";
    static final String PRODUCT_CODE = "product_code";
    static final String ICON_URL = "icon_url";
    static final String INST_PLACE_ID = "inst_place_id";
    static final String NICKNAME = "nickname";
    static final String INITIALIZE_FLG = "initialize_flg";
    static final String SERIAL_NUMBER = "serial_number";
    static final String MEMO = "memo";
    static final String PURCHASE_DATE = "purchase_date";
    static final String REPAIR_STATUS = "repair_status";
    static final String SHOP_CATEGORY_ID = "shop_category_id";
    static final String SHOP_AREA_ID = "shop_area_id";
    static final String SHOP_NAME = "shop_name";
    static final String POINT_CODE = "point_code";
    static final String HASHED_GUID = "hashed_guid";
    static final String IOT_SOFTWARE_VER = "iot_software_ver";
    static final String IOT_HARDWARE_VER = "iot_hardware_ver";

    public static final int WIFI_TYPE = 1;
    public static final int GW_TYPE = 2;

    @SerializedName(APPLIANCE_ID)
    public String applianceId;

    /**
     * A primitive int, so a missing appliance_type leaves 0, which equals neither WIFI_TYPE nor
     * GW_TYPE.
     */
    @SerializedName(APPLIANCE_TYPE)
    public int applianceType;

    @SerializedName(PRODUCT_NAME)
    public String productName;

    @SerializedName(PRODUCT_CODE)
    public String productCode;

    @SerializedName(ICON_URL)
    public String iconUrl;

    @SerializedName(INST_PLACE_ID)
    public String instPlaceId;

    @SerializedName(NICKNAME)
    public String nickName;

    @SerializedName(INITIALIZE_FLG)
    public String initializeFlg;

    @SerializedName(SERIAL_NUMBER)
    public String serialNumber;

    @SerializedName(MEMO)
    public String memo;

    /**
     * Kept as the raw string; no date parsing takes place.
     */
    @SerializedName(PURCHASE_DATE)
    public String purchaseDate;

    @SerializedName(REPAIR_STATUS)
    public String repairStatus;

    @SerializedName(SHOP_CATEGORY_ID)
    public String shopCategoryId;

    @SerializedName(SHOP_AREA_ID)
    public String shopAreaId;

    @SerializedName(SHOP_NAME)
    public String shopName;

    /**
     * Its field name matches its JSON key, point_code.
     */
    @SerializedName(POINT_CODE)
    public String point_code;

    @SerializedName(IOT_SOFTWARE_VER)
    public String iotSoftwareVer;

    @SerializedName(IOT_HARDWARE_VER)
    public String iotHardwareVer;

    /**
     * Filled from hashed_guid and declared after the version fields, although its key constant
     * comes before them; Gson matches by key, so the order does not matter.
     */
    @SerializedName(HASHED_GUID)
    public String hashedGuid;

    public void saveUserDeviceListModel(Context context) {
    }

    public static DevicesDetailResponse loadData(Context context) {
        return null;
    }
}
