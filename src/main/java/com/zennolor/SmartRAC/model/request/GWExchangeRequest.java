/*
 * Request body for replacing a gateway. It carries the previous gateway's product id together with
 * the name and password for the gateway being set up.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

/**
 * GWの交換リクエスト
 */
public class GWExchangeRequest extends BaseRequest {

    private static final String BEFORE_GW_PRODUCT_ID = "before_gw_product_id";
    private static final String GW_NAME = "gw_name";
    private static final String GW_PASSWORD = "gw_password";


    /**
     * Identifies the gateway being replaced; the name and password below use the same keys as the
     * first-time registration request.
     */
    @SerializedName(BEFORE_GW_PRODUCT_ID)
    public String before_gw_product_id;

    @SerializedName(GW_NAME)
    public String gw_name;

    @SerializedName(GW_PASSWORD)
    public String gw_password;

}
