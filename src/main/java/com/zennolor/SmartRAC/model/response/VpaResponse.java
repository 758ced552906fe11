package com.zennolor.SmartRAC.model.response;

import x5.c_2;

public class VpaResponse extends BaseResponse {

    /**
     * The constant name is spelled AGREEMENT_STAUS, but the key string it carries is
     * agreement_status.
     */
    private static final String AGREEMENT_STAUS = "agreement_status";
    @c_2(AGREEMENT_STAUS)
    public boolean agreement_status;

    private static final String VPA_ENABLE = "vpa_enable";
    @c_2(VPA_ENABLE)
    public boolean vpa_enable;

    private static final String VPA_ROOM_TYPE = "vpa_room_type";
    @c_2(VPA_ROOM_TYPE)
    public String vpa_room_type;

    private static final String VPA_ROOM_NAME = "vpa_room_name";
    @c_2(VPA_ROOM_NAME)
    public String vpa_room_name;

}
