/*
 * Notification settings sent as JSON: term id, appliance id, an all-on flag and a list of item
 * id/status pairs. Its key constants are shared with NotificationsDataModel.
 */
package com.zennolor.SmartRAC.model;

import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NotificationsSettingModel {
    /**
     * Package-private so NotificationsDataModel can reuse these keys in its own annotations.
     */
    static final String TERM_ID = "term_id";
    static final String ALL_STATUS = "all_status";
    static final String APPLIANCE_ID = "appliance_id";
    static final String ITEMS = "items";


    public static final String NOTIFICATION_SETTING_MODEL = "NotificationsSettingModel";

    @SerializedName(TERM_ID)
    public String termId;
    @SerializedName(ALL_STATUS)
    public boolean allStatus;
    @SerializedName(APPLIANCE_ID)
    public String applianceId;
    @SerializedName(ITEMS)
    public List<Item> items;

    /**
     * Static so it can be created without an outer instance, as
     * NotificationsDataModel.getSettingModel does, and so the data model's Item can extend it.
     */
    public static class Item {
        static final String ID = "id";
        static final String STATUS = "status";
        @SerializedName(ID)
        public String id;
        @SerializedName(STATUS)
        public boolean status;
    }
}
