/*
 * Notification update body: the same OS type and FCM token keys as registration, plus term_id.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class NotificationsUpdateRequest extends BaseRequest{
    private static final String OS_TYPE = "os_type";
    private static final String FCM_TOKEN = "fcm_token";
    private static final String TERM_ID = "term_id";

    @SerializedName(OS_TYPE)
    public String osType;

    @SerializedName(FCM_TOKEN)
    public String fcmToken;

    @SerializedName(TERM_ID)
    public String termId;
}
