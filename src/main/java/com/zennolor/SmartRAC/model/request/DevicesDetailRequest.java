package com.zennolor.SmartRAC.model.request;

import android.content.Context;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 设备详细数据
 */

public class DevicesDetailRequest implements Serializable {

    /**
     * The keys have package-private access, so other request classes in this package can reuse
     * them.
     */
    static final String POINT_CODE = "point_code";
    static final String APPLIANCE_TYPE = "appliance_type";
    static final String HASHED_GUID = "hashed_guid";
    static final String PRODUCT_CODE = "product_code";
    static final String NICKNAME = "nickname";
    static final String SERIAL_NUMBER = "serial_number";
    static final String PURCHASE_DATE = "purchase_date";
    static final String SHOP_CATEGORY_ID = "shop_category_id";
    static final String SHOP_AREA_ID = "shop_area_id";
    static final String SHOP_NAME = "shop_name";
    static final String REPAIR_STATUS = "repair_status";
    static final String INST_PLACE_ID = "inst_place_id";
    static final String MEMO = "memo";
    /**
     * point code
     */
    @SerializedName(POINT_CODE)
    public String point_code;
    /**
     * device type
     */
    @SerializedName(APPLIANCE_TYPE)
    public int applianceType;
    /**
     * hashed guid
     */
    @SerializedName(HASHED_GUID)
    public String hashedGuid;
    /**
     * product code
     */
    @SerializedName(PRODUCT_CODE)
    public String productCode;
    /**
     * nickname
     */
    @SerializedName(NICKNAME)
    public String nickName;
    /**
     * serial number
     */
    @SerializedName(SERIAL_NUMBER)
    public String serialNumber;
    /**
     * purchase date
     */
    @SerializedName(PURCHASE_DATE)
    public String purchaseDate;
    /**
     * shop category
     */
    @SerializedName(SHOP_CATEGORY_ID)
    public String shopCategoryId;
    /**
     * shop area
     */
    @SerializedName(SHOP_AREA_ID)
    public String shopAreaId;
    /**
     * shop name
     */
    @SerializedName(SHOP_NAME)
    public String shopName;
    /**
     * repair status
     */
    @SerializedName(REPAIR_STATUS)
    public String repairStatus;
    /**
     * inst place id
     */
    @SerializedName(INST_PLACE_ID)
    public String instPlaceId;
    /**
     * memo
     */
    @SerializedName(MEMO)
    public String memo;

    /**
     * load stored appliance detail data; nothing is stored, so this returns null
     *
     * @param context application context
     * @return always null
     */
    public static DevicesDetailRequest loadData(final Context context) {
        return null;
    }

    /**
     * save the appliance detail; does nothing
     */
    public void saveUserDeviceListModel(final Context context) {
    }
}
