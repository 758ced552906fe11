/*
 * Reuses every field of the temperature monitor setting response as a request and adds term_id, so
 * a setting the app received can be sent back with the terminal id.
 */
package com.zennolor.SmartRAC.model.request;

import app.auth.JsonUtils;

import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import com.google.gson.annotations.SerializedName;

public class TempmonitorSettingRequest extends TempmonitorSettingResponse {

    private static final String TERM_ID = "term_id";

    @SerializedName(TERM_ID)
    public String termId;

    @Override
    public String toString() {
        // Renders the whole object as JSON, including the inherited response fields, so logs show
        // what will be sent.
        return JsonUtils.toJson(this);
    }
}
