/*
 * Gson-mapped response entity whose two private fields take the JSON keys "id" and "name", named
 * by the constants above them.
 */
package com.zennolor.SmartRAC.model.response.Entity;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * CPshopバッチ情報
 */

public class CPShopMsg extends BaseResponse {
    private static final String ID = "id";
    private static final String NAME = "name";

    @SerializedName(ID)
    private String id;

    @SerializedName(NAME)
    private int name;
}
