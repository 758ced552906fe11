/*
 * Gson-mapped error detail pairing an error code with its message text, both kept as strings.
 */
package com.zennolor.SmartRAC.model.response.Entity;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * 可視化エラー詳細情報
 */

public class VisualizeError extends BaseResponse {

    private static final String ERROR_CODE = "error_code";
    /**
     * The JSON key "error_message" fills errorText.
     */
    private static final String ERROR_TEXT = "error_message";

    @SerializedName(ERROR_CODE)
    private String errorCode;
    @SerializedName(ERROR_TEXT)
    private String errorText;

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorText() {
        return errorText;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorText(String errorText) {
        this.errorText = errorText;
    }
}
