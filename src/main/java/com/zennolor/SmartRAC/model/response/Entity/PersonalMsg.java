package com.zennolor.SmartRAC.model.response.Entity;

import x5.c_2;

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
     * This class keeps its own -99 default for priority, separate from the one in CommonMsg.
     */
    private static final int NO_PARAM_PRIORITY = -99;

    @c_2(THUMBNAIL_URL)
    private String thumbnailUrl;

    @c_2(BANNER_URL)
    private String bannerUrl;

    @c_2(APPLIANCE_ID)
    private String applianceId;

    /**
     * priority is separate from the inherited messagePriority; getPriority and getMessagePriority
     * can return different values.
     */
    @c_2(PRIORITY)
    private int priority = NO_PARAM_PRIORITY;

    @c_2(POST_TIME)
    private String postTime;
    @c_2(TITLE)
    private String title;
    /**
     * This is read from is_read, while the parent's read comes from message_read. isRead() returns
     * only this one, and setRead does not change it.
     */
    @c_2(IS_READ)
    private boolean isRead;

    @c_2(NOTICE_URL)
    private String noticeUrl;

    @c_2(NOTICE_PARAMS)
    private String noticeParams;

    @c_2(FEEDBACK)
    private String feedback;

    public String getApplianceId() {
        return applianceId;
    }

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

    @Override
    public boolean isRead() {
        return isRead;
    }
}
