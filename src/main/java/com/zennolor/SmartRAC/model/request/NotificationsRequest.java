/*
 * Registers for push notifications by sending the OS type and the FCM token. The camelCase Java
 * fields map to snake_case keys.
 */
package com.zennolor.SmartRAC.model.request;

import com.google.gson.annotations.SerializedName;

public class NotificationsRequest extends BaseRequest{
    private static final String OS_TYPE = "os_type";
    private static final String FCM_TOKEN = "fcm_token";

    @SerializedName(OS_TYPE)
    public String osType;

    @SerializedName(FCM_TOKEN)
    public String fcmToken;
}
