/*
 * Parses a product_code_list array into Item objects, each holding one product_code string; a
 * missing key leaves the list or the code null.
 */
package com.zennolor.SmartRAC.model.response;

import com.zennolor.SmartRAC.model.request.BaseRequest;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class CommunicationsResponse extends BaseRequest {

    private static final String PRODUCT_CODE_LIST = "product_code_list";
    private static final String PRODUCT_CODE = "product_code";

    @SerializedName(PRODUCT_CODE_LIST)
    public List<Item> productCodeList;

    public static class Item implements Serializable {
        @SerializedName(PRODUCT_CODE)
        public String productCode;
    }
}
