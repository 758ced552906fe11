/*
 * Holds the editable registration details of an appliance as public fields, which Gson writes
 * under the keys in the constants. These include product code, nickname, serial number, purchase
 * date, shop data, repair status, installation place and memo. Unlike DevicesDetailRequest, it has
 * no appliance type or hashed GUID. It implements Serializable directly rather than extending
 * BaseRequest.
 */
package com.zennolor.SmartRAC.model.request;

import android.content.Context;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

/**
 * 设备登录信息更新
 */
public class DevicesDetailUpdateRequest implements Serializable {

    /**
     * These keys are package-private, so other classes in this package can see them;
     * DevicesDetailRequest declares the same names.
     */
    static final String POINT_CODE = "point_code";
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
     * 购买日期
     */
    @SerializedName(PURCHASE_DATE)
    public String purchaseDate;
    /**
     * 店铺类别
     */
    @SerializedName(SHOP_CATEGORY_ID)
    public String shopCategoryId;
    /**
     * 店铺区域
     */
    @SerializedName(SHOP_AREA_ID)
    public String shopAreaId;
    /**
     * 店铺名称
     */
    @SerializedName(SHOP_NAME)
    public String shopName;
    /**
     * 维修状态
     */
    @SerializedName(REPAIR_STATUS)
    public String repairStatus;
    /**
     * 设置地点ID
     */
    @SerializedName(INST_PLACE_ID)
    public String instPlaceId;
    /**
     * 备注
     */
    @SerializedName(MEMO)
    public String memo;

    /**
     * load stored appliance detail data; nothing is stored, so this returns null
     *
     * @param context application context
     * @return always null
     */
    public static DevicesDetailUpdateRequest loadData(final Context context) {
        // Callers must handle this null result before reading any field.
        return null;
    }

    /**
     * save the appliance detail; does nothing
     */
    public void saveUserDeviceListModel(final Context context) {
    }
}
