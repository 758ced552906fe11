package com.zennolor.SmartRAC.model.response;

import java.util.List;

import x5.c_2;

/**
 * Each element of room_list is read as one Vpa entry.
 */
public class VpaListResponse extends BaseResponse {
    private static final String ROOM_LIST = "room_list";
    @c_2(ROOM_LIST)
    public List<Vpa> room_list;

    public class Vpa extends BaseResponse {
        private static final String USE_FLG = "use_flg";
        /**
         * The JSON key is use_flg even though the field is named vpa_enable; renaming the key
         * breaks the mapping.
         */
        @c_2(USE_FLG)
        public boolean vpa_enable;

        private static final String VPA_ROOM_TYPE = "vpa_room_type";
        @c_2(VPA_ROOM_TYPE)
        public String vpa_room_type;

        private static final String VPA_ROOM_NAME = "vpa_room_name";
        @c_2(VPA_ROOM_NAME)
        public String vpa_room_name;
    }
}
