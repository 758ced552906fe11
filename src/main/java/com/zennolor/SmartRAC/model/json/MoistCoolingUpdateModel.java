/*
 * Gson model holding only a product code read from "product_code".
 */
package com.zennolor.SmartRAC.model.json;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class MoistCoolingUpdateModel implements Serializable {

    @SerializedName("product_code")
    public String product_code;

}
