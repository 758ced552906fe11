/*
 * Gson-mapped message entity shared by the message lists, holding title, link, images, id,
 * priority, time, type and read state. Fields with @SerializedName read fixed snake_case keys. The
 * others, which are thumbnailUrl, bannerUrl, message_time and type, take their JSON key from
 * Gson's naming policy, which by default is the field name itself. PersonalMsg extends it and
 * overrides several getters with its own fields.
 */
package com.zennolor.SmartRAC.model.response.Entity;

import com.zennolor.SmartRAC.model.response.BaseResponse;

import com.google.gson.annotations.SerializedName;

/**
 * すべてのメッセージもこのクラスを単数のstructureとして使う
 */

public class CommonMsg extends BaseResponse {
    private static final String MSG_TITLE = "message_title";
    public static final String MSG_URL = "message_url";
    private static final String MSG_ID = "message_id";
    private static final String MESSAGE_PRIORITY = "message_priority";
    /**
     * Sentinel default for messagePriority. Gson uses the implicit no-arg constructor, so the
     * field keeps -99 whenever the JSON has no message_priority key, which lets callers tell "not
     * sent" apart from a real 0.
     */
    private static final int NO_PARAM_PRIORITY = -99;
    private static final String READ = "message_read";

    @SerializedName(MSG_TITLE)
    private String msgTitle;                                                                      // 標題

    /**
     * Same key as MSG_URL, written as a literal. MSG_URL is public so other code can name this
     * key.
     */
    @SerializedName("message_url")
    private String msgUrl;                                                                      // 跳轉至的url

    private String thumbnailUrl;                                                                // サムネイル
    private String bannerUrl;                                                                   // バナー画像
    @SerializedName(MSG_ID)
    private String msgId;                                                                        // メッセージID

    @SerializedName(MESSAGE_PRIORITY)
    public int messagePriority = NO_PARAM_PRIORITY;                                               // 優先度
    /**
     * Unannotated, so it is read from the key "message_time" by default. It is written through
     * setMessageTime.
     */
    public String message_time;                                                                   // メッセージ時間

    // 一般メッセージの種類
    public static final int AI_MSG = 1;                                                           // AI
    public static final int SERVICE_MSG = 2;                                                      // サービス
    public static final int AIR_LETTER = 3;                                                       // エアレター
    public static final int AIR_CONCERGE = 4;                                                     // エアコンシェルジュ
    public static final int APPROACH_HOME = 5;                                                    // 帰宅動作
    public static final int AI_REST = 6;                                                          // AI休憩ガイド
    public static final int READY_LEARNING = 7;                                                   // 学習準備OK
    public static final int PERSONAL_MSG = 8;                                                     // ユーザー至急メッセージ

    /**
     * Holds one of the type constants above, for example 8 for PERSONAL_MSG. It is unannotated, so
     * it is read from the key "type" by default.
     */
    public int type;
    @SerializedName(READ)
    private boolean read;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public int getMessagePriority() {
        return messagePriority;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getMsgTitle() {
        return msgTitle;
    }

    public String getMsgUrl() {
        return msgUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public boolean isRead() {
        return read;
    }

    /**
     * PersonalMsg overrides getBannerUrl, getThumbnailUrl and isRead to return its own fields. On
     * a PersonalMsg, setBannerUrl, setThumbnailUrl and setRead change only these parent fields,
     * and the overridden getters do not see the change.
     */
    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public void setMessagePriority(int messagePriority) {
        this.messagePriority = messagePriority;
    }

    public void setMessageTime(String message_time) {
        this.message_time = message_time;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public void setMsgTitle(String msgTitle) {
        this.msgTitle = msgTitle;
    }

    public void setMsgUrl(String msgUrl) {
        this.msgUrl = msgUrl;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }



    /**
     * Debug text of the main fields. messagePriority is quoted like a string, for example
     * messagePriority='-99' when the key was absent.
     */
    @Override
    public String toString() {
        return "CommonMsg{" +
                "msgTitle='" + msgTitle + '\'' +
                ", msgId='" + msgId + '\'' +
                ", msgUrl='" + msgUrl + '\'' +
                ", bannerUrl='" + bannerUrl + '\'' +
                ", read=" + read +
                ", messagePriority='" + messagePriority + '\'' +
                ", message_time='" + message_time + '\'' +
                ", type=" + type +
                '}';
    }
}
