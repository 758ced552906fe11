/*
 * Gson-mapped appliance record: id, user nickname, initialised flag, location id, product code,
 * purchase date and shop name. Values come either from JSON through the annotated keys or from the
 * three-argument constructor plus setters.
 */
package com.zennolor.SmartRAC.model.response.Entity;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * 機器情報
 */

public class Device extends BaseResponse {
    private static final String APPLIANCE_ID = "appliance_id";
    /**
     * The JSON key "nickname" fills deviceName.
     */
    private static final String DEVICE_NAME = "nickname";
    private static final String INITIALIZE_FLG = "initialize_flg";
    /**
     * The JSON key "inst_place_id" fills the house field.
     */
    private static final String HOUSE = "inst_place_id";
    private static final String PRODUCT_CODE = "product_code";
    private static final String PURCHASE_DATE = "purchase_date";
    private static final String SHOP_NAME = "shop_name";
    /**
     * Fixed Java serialization id. It only matters if the class is Serializable through its
     * parent. If so, keeping it fixed lets stored instances load after fields change.
     */
    private static final long serialVersionUID = -7060210544600464481L;
    @SerializedName(APPLIANCE_ID)
    private String applianceId;                                                                    // 機器のID
    @SerializedName(DEVICE_NAME)
    private String deviceName;                                                                      // ユーザーが設定した機器の名前

    /**
     * Boxed Boolean, so it is null when the key is absent instead of false. Callers that unbox it
     * with a null value throw NullPointerException.
     */
    @SerializedName(INITIALIZE_FLG)
    private Boolean initialize_flg;                                                                 // 初期化済フラグ

    @SerializedName(HOUSE)
    private String house;                                                                          // 家のID

    @SerializedName(PRODUCT_CODE)
    private String productCode;
    @SerializedName(PURCHASE_DATE)
    private String purchase_date;                                                                   // 購入日

    @SerializedName(SHOP_NAME)
    private String shop_name;                                                                       // 販売店

    /**
     * Sets only id, product code and name. house, initialize_flg, purchase_date and shop_name stay
     * null until setters fill them. Because no no-arg constructor exists, Gson creates instances
     * without running this constructor and fills only the keys present.
     */
    public Device(String applianceId, String productCode, String deviceName) {
        this.applianceId = applianceId;
        this.deviceName = deviceName;
        this.productCode = productCode;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getHouse() {
        return house;
    }

    /**
     * May return null, as described at the field.
     */
    public Boolean getInitialize_flg() {
        return initialize_flg;
    }

    public String getProductCode() {
        return productCode;
    }


    public String getPurchase_date() {
        return purchase_date;
    }

    public String getShop_name() {
        return shop_name;
    }

    public void setApplianceId(String applianceId) {
        this.applianceId = applianceId;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public void setInitialize_flg(Boolean initialize_flg) {
        this.initialize_flg = initialize_flg;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setPurchase_date(String purchase_date) {
        this.purchase_date = purchase_date;
    }

    public void setShop_name(String shop_name) {
        this.shop_name = shop_name;
    }

}
