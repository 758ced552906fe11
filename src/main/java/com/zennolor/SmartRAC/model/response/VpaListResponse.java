/*
 * Gson-mapped list of per-room settings. Each Vpa holds an enable flag and a room type and name,
 * read directly from public fields.
 */
package com.zennolor.SmartRAC.model.response;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class VpaListResponse extends BaseResponse {
    private static final String ROOM_LIST = "room_list";
    @SerializedName(ROOM_LIST)
    public List<Vpa> room_list;

    /**
     * Non-static inner class, so building one in code needs an enclosing VpaListResponse.
     */
    public class Vpa extends BaseResponse {
        /**
         * The JSON key "use_flg" fills vpa_enable.
         */
        private static final String USE_FLG = "use_flg";
        @SerializedName(USE_FLG)
        public boolean vpa_enable;

        private static final String VPA_ROOM_TYPE = "vpa_room_type";
        @SerializedName(VPA_ROOM_TYPE)
        public String vpa_room_type;

        private static final String VPA_ROOM_NAME = "vpa_room_name";
        @SerializedName(VPA_ROOM_NAME)
        public String vpa_room_name;
    }
}
