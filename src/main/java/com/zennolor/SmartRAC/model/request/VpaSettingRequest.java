package com.zennolor.SmartRAC.model.request;

import json.JsonName;

public class VpaSettingRequest extends BaseRequest{
    private static final String VPA_ROOM_TYPE = "vpa_room_type";
    private static final String VPA_ENABLE = "vpa_enable";

    @JsonName(VPA_ROOM_TYPE)
    public String vpa_room_type;

    @JsonName(VPA_ENABLE)
    public boolean vpa_enable;
}
