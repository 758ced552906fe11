/*
 * Gson model for a room list: a default name and a list of items that each hold a room id and its
 * display text.
 */
package com.zennolor.SmartRAC.model.aircon.dialogEntity;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MasterRoom {
    @SerializedName("default_name")
    private String defaultName;

    /**
     * Stays null when "room_list" is missing from the JSON. The getter returns this same list
     * rather than a copy.
     */
    @SerializedName("room_list")
    private List<Item> roomList;

    public String getDefaultName() {
        return defaultName;
    }

    public List<Item> getRoomList() {
        return roomList;
    }

    public void setDefaultName(String defaultName) {
        this.defaultName = defaultName;
    }

    public void setRoomList(List<Item> roomList) {
        this.roomList = roomList;
    }

    /**
     * Static, so Gson can create items without an enclosing MasterRoom instance.
     */
    public static class Item {
        @SerializedName("room_id")
        private String roomId;

        @SerializedName("room_text")
        private String roomText;

        public String getRoomId() {
            return roomId;
        }

        public String getRoomText() {
            return roomText;
        }

        public void setRoomId(String roomId) {
            this.roomId = roomId;
        }

        public void setRoomText(String roomText) {
            this.roomText = roomText;
        }
    }
}
