/*
 * Request body for the position setting: an operation token, a cvalue and a setting string, plus
 * furniture lists. None of the fields carries @SerializedName, so their JSON keys come from the
 * field names.
 */
package com.zennolor.SmartRAC.model.request;

import com.zennolor.SmartRAC.model.response.PositionSettingGetResponse;

import java.util.List;

public class PositionSettingRequest extends BaseRequest {

    public String operation_token;
    public String cvalue;
    public String setting;
    /**
     * Public position values a caller can use when building this request.
     */
    public static final String NOT_SET = "not_set";
    public static final String LEFT_SIDE = "left_side";
    public static final String CENTER = "center";
    public static final String RIGHT_SIDE = "right_side";


    /**
     * Its type is the response's FurnitureBean, not the nested FurnitureBean declared below.
     */
    public PositionSettingGetResponse.FurnitureBean furniture;

    /**
     * Two string lists, one for nearby furniture and one for the centre.
     */
    public static class FurnitureBean {

        public List<String> nearby;
        public List<String> center;
    }

}
