/*
 * Notification settings data as read from JSON: term, appliance, service, message, categories and
 * per-item status. getSettingModel builds the smaller NotificationsSettingModel from it. Saving
 * and loading go through AppPrefs. Several JSON keys come from NotificationsSettingModel's
 * constants, so both classes use the same names.
 */
package com.zennolor.SmartRAC.model;

import android.content.Context;

import app.cache.AppPrefs;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class NotificationsDataModel {
    static final String NOTICE_ID = "notice_id";
    static final String MESSAGE = "message";
    static final String CATEGORIES = "categories";
    static final String PUSH_STATUS = "push_status";
    static final String SERVICE_ID = "service_id";

    @SerializedName(NOTICE_ID)
    public String noticeId;
    /**
     * A boxed Boolean, so it can stay null when the key is missing.
     */
    @SerializedName(PUSH_STATUS)
    public Boolean pushStatus;
    @SerializedName(MESSAGE)
    public String message;
    @SerializedName("term_id")
    public String termId;
    @SerializedName(NotificationsSettingModel.ALL_STATUS)
    public boolean allStatus;
    @SerializedName(NotificationsSettingModel.APPLIANCE_ID)
    public String applianceId;
    @SerializedName(SERVICE_ID)
    public String serviceId;
    @SerializedName(CATEGORIES)
    public List<Category> categories;
    @SerializedName(NotificationsSettingModel.ITEMS)
    public List<Item> items;

    /**
     * A non-static inner class, so each instance is tied to an enclosing NotificationsDataModel.
     */
    public class Category {
        static final String ID = "id";
        static final String NAME = "name";
        @SerializedName(ID)
        public String id;
        @SerializedName(NAME)
        public String name;
    }

    /**
     * Inherits id and status from NotificationsSettingModel.Item and adds a display name and a
     * category link.
     */
    public class Item extends NotificationsSettingModel.Item {
        static final String NAME = "name";
        static final String CATEGORY_ID = "category_id";

        @SerializedName(NAME)
        public String name;
        @SerializedName(CATEGORY_ID)
        public String categoryId;
    }

    /**
     * Copies termId, applianceId and allStatus. For each item it copies only id and status into a
     * new setting item. Names, categories, message, pushStatus, serviceId and noticeId are not
     * carried over. items must be non-null, because the loop iterates it directly. An empty list
     * gives an empty items list.
     */
    public NotificationsSettingModel getSettingModel() {
        NotificationsSettingModel settingsModel = new NotificationsSettingModel();
        settingsModel.termId = this.termId;
        settingsModel.applianceId = this.applianceId;
        settingsModel.allStatus = this.allStatus;
        settingsModel.items = new ArrayList<>();
        for (Item item : items) {
            NotificationsSettingModel.Item settingItem = new NotificationsSettingModel.Item();
            settingItem.id = item.id;
            settingItem.status = item.status;
            settingsModel.items.add(settingItem);
        }
        return settingsModel;
    }

    /**
     * Persists this whole object through AppPrefs. loadData below reads it back.
     */
    public void saveData(Context context) {
        AppPrefs.saveNotificationState(context, this);
    }

    public static NotificationsDataModel loadData(Context context) {
        return AppPrefs.loadNotificationState(context);
    }
}
