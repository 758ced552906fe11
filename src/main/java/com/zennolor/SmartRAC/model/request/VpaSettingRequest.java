/*
 * Request body that sets the VPA room type and turns VPA on or off.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class VpaSettingRequest extends BaseRequest{
    private static final String VPA_ROOM_TYPE = "vpa_room_type";
    private static final String VPA_ENABLE = "vpa_enable";

    @SerializedName(VPA_ROOM_TYPE)
    public String vpa_room_type;

    /**
     * A primitive boolean, so a missing value is sent as false.
     */
    @SerializedName(VPA_ENABLE)
    public boolean vpa_enable;
}
