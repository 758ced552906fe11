/*
 * Gson-mapped single response with an agreement flag, an enable flag and one room's type and name,
 * all public fields.
 */
package com.zennolor.SmartRAC.model.response;

import com.google.gson.annotations.SerializedName;

public class VpaResponse extends BaseResponse {

    /**
     * Primitive boolean, so a missing key reads as false rather than null.
     */
    private static final String AGREEMENT_STAUS = "agreement_status";
    @SerializedName(AGREEMENT_STAUS)
    public boolean agreement_status;

    private static final String VPA_ENABLE = "vpa_enable";
    @SerializedName(VPA_ENABLE)
    public boolean vpa_enable;

    private static final String VPA_ROOM_TYPE = "vpa_room_type";
    @SerializedName(VPA_ROOM_TYPE)
    public String vpa_room_type;

    private static final String VPA_ROOM_NAME = "vpa_room_name";
    @SerializedName(VPA_ROOM_NAME)
    public String vpa_room_name;

}
