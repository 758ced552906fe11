/*
 * Request body that adds term_id and appliance_id to the fields inherited from
 * TempmonitorSettingResponse; toString renders the whole object as JSON through JsonUtils.
 */
package com.zennolor.SmartRAC.pocky.model.request;

import app.auth.JsonUtils;

import com.zennolor.SmartRAC.pocky.model.response.TempmonitorSettingResponse;

import com.google.gson.annotations.SerializedName;

public class TempmonitorSettingRequest extends TempmonitorSettingResponse {
    /**
     * Each key constant sits next to the field it names in the JSON.
     */
    private static final String TERM_ID = "term_id";
    @SerializedName(TERM_ID)
    public String termId;

    private static final String APPLIANCE_ID = "appliance_id";
    @SerializedName(APPLIANCE_ID)
    public String applianceId;

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
