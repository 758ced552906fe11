package com.zennolor.SmartRAC.model.response.Entity;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import x5.c_2;

/**
 * CPshopバッチ情報
 */

public class CPShopMsg extends BaseResponse {
    private static final String ID = "id";
    private static final String NAME = "name";

    @c_2(ID)
    private String id;

    /**
     * name is declared as an int although id is a String; a non-numeric name in the JSON will not
     * map.
     */
    @c_2(NAME)
    private int name;
}
