/*
 * Personal message entity that extends CommonMsg with its own JSON keys. It declares its own
 * thumbnail, banner, priority and read fields and overrides the matching getters. It also adds
 * appliance id, post time, title, notice URL and params, and feedback. These fields come only from
 * JSON, since the class declares no setters.
 */
package com.zennolor.SmartRAC.model.response.Entity;

import com.google.gson.annotations.SerializedName;

/**
 * ユーザーメッセージの構造
 */
public class PersonalMsg extends CommonMsg{
    public static final String TITLE = "title";
    public static final String THUMBNAIL_URL = "thumbnail_url";
    public static final String BANNER_URL = "banner_url";
    public static final String APPLIANCE_ID = "appliance_id";
    public static final String PRIORITY = "priority";
    public static final String POST_TIME = "post_time";
    public static final String IS_READ = "is_read";
    public static final String NOTICE_URL = "notice_url";
    public static final String NOTICE_PARAMS = "notice_params";
    public static final String FEEDBACK = "feedback";

    /**
     * Own sentinel with the same value as the parent's. priority keeps -99 when the JSON has no
     * "priority" key.
     */
    private static final int NO_PARAM_PRIORITY = -99;

    /**
     * These fields hide the parent's private fields of the same name. Their JSON keys differ from
     * the parent's ("thumbnailUrl", "bannerUrl", "message_read"). This matters because Gson
     * rejects a class hierarchy that maps two fields to one JSON name.
     */
    @SerializedName(THUMBNAIL_URL)
    private String thumbnailUrl;

    @SerializedName(BANNER_URL)
    private String bannerUrl;

    @SerializedName(APPLIANCE_ID)
    private String applianceId;

    /**
     * Separate from the inherited messagePriority. getMessagePriority still returns the parent
     * value, while getPriority returns this one.
     */
    @SerializedName(PRIORITY)
    private int priority = NO_PARAM_PRIORITY;

    @SerializedName(POST_TIME)
    private String postTime;
    @SerializedName(TITLE)
    private String title;
    @SerializedName(IS_READ)
    private boolean isRead;

    @SerializedName(NOTICE_URL)
    private String noticeUrl;

    @SerializedName(NOTICE_PARAMS)
    private String noticeParams;

    @SerializedName(FEEDBACK)
    private String feedback;

    public String getApplianceId() {
        return applianceId;
    }

    /**
     * Returns the "banner_url" value, not the parent's field.
     */
    @Override
    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getFeedback() {
        return feedback;
    }

    public String getNoticeParams() {
        return noticeParams;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getPostTime() {
        return postTime;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Returns the "is_read" value. The inherited setRead does not change it.
     */
    @Override
    public boolean isRead() {
        return isRead;
    }
}
