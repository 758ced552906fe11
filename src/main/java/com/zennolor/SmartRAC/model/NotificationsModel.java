/*
 * Tracks the last message time for each appliance id in a list. getTime looks up a time, and
 * updateTime changes or adds one. items must be non-null before either method is called.
 */
package com.zennolor.SmartRAC.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NotificationsModel {
    public List<Item> items;

    public class Item {
        static final String APPLIANCEID = "applianceId";
        static final String LASTMESSAGETIME = "lastMessageTime";

        @SerializedName(APPLIANCEID)
        public String applianceId; // 对应devices apiresponse里的每一台设备的applianceId
        @SerializedName(LASTMESSAGETIME)
        public long lastMessageTime;
    }

    /**
     * Linear scan that returns the first matching entry's time. It returns 0 when no entry
     * matches, so 0 also stands for "never".
     */
    public long getTime(String applianceId) {
        for (Item item : items) {
            if (item.applianceId.equals(applianceId)) {
                return item.lastMessageTime;
            }
        }
        return 0L;
    }

    /**
     * Updates the first entry with the same id, or appends a new one. For example, starting from
     * [A:10], updateTime(B, 20) gives [A:10, B:20], and then updateTime(A, 30) gives [A:30, B:20].
     * Entries added here are never duplicated.
     */
    public void updateTime(String applianceId, long time) {
        boolean find = false;
        for (Item item : items) {
            if (item.applianceId.equals(applianceId)) {
                item.lastMessageTime = time;
                find = true;
                break;
            }
        }
        if (!find) {
            Item item = new Item();
            item.applianceId = applianceId;
            item.lastMessageTime = time;
            items.add(item);
        }

    }
}
