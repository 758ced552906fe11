/*
 * Holds the settings sent for an Airrich device (its id, a remote-control flag and a link
 * pattern), which Gson writes under the snake_case keys defined in the constants.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class AirrichSettingRequest extends BaseRequest {
    private static final String AIRRICH_DEVICE_ID = "airrich_device_id";
    private static final String REMOTE_CONTROL_FLAG = "remote_control_flag";
    private static final String LINK_PATTERN = "link_pattern";

    @SerializedName(AIRRICH_DEVICE_ID)
    public String airrich_device_id;

    @SerializedName(REMOTE_CONTROL_FLAG)
    public boolean remote_control_flag;

    @SerializedName(LINK_PATTERN)
    public String link_pattern;
}
