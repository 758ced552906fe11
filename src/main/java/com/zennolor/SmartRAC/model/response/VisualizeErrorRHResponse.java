/*
 * Gson-mapped response that ties one appliance id to a list of VisualizeError entries. Callers
 * read the id and then walk the list in JSON order.
 */
package com.zennolor.SmartRAC.model.response;

import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * 可視化エラーRH情報取得レスポンス
 */

public class VisualizeErrorRHResponse extends BaseResponse {

    private static final String APPLIANCE_ID = "appliance_id";
    private static final String ERROR_LIST = "error_list";
    @SerializedName(APPLIANCE_ID)
    private String appliance_id;
    /**
     * Null when the JSON has no error_list key, so check for null before iterating. An empty array
     * gives an empty list.
     */
    @SerializedName(ERROR_LIST)
    private ArrayList<VisualizeError> errorList;

    public String getAppliance_id() {
        return appliance_id;
    }

    public ArrayList<VisualizeError> getErrorList() {
        return errorList;
    }

    public void setAppliance_id(String appliance_id) {
        this.appliance_id = appliance_id;
    }

    public void setErrorList(ArrayList<VisualizeError> errorList) {
        this.errorList = errorList;
    }
}
