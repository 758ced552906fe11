/*
 * Gson-mapped gateway info: a product id and a type string that callers can compare with the
 * public type constants.
 */
package com.zennolor.SmartRAC.model.response.Entity;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * GW情報
 */
public class GWInfo extends BaseResponse {

    private static final String GW_PRODUCT_ID = "gw_product_id";
    private static final String GW_TYPE = "gw_type";

    /**
     * Known gw_type values. Compare them with equals, because gw_type is a String that may be
     * null.
     */
    public static final String GW_TYPE_TC7 = "tc7";
    public static final String GW_TYPE_TC7B = "tc7b";

    @SerializedName(GW_PRODUCT_ID)
    public String gw_product_id;

    @SerializedName(GW_TYPE)
    public String gw_type;

}
