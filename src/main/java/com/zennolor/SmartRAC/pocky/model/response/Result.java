/*
 * Gson model carrying only a boolean result, which is false when the key is absent.
 */
package com.zennolor.SmartRAC.pocky.model.response;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

public class Result extends BaseResponse {
    private static final String RESULT = "result";
    @SerializedName(RESULT)
    public boolean result;
}
