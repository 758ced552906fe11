/*
 * Maps a versions reply. Each section pairs a version string with a URL string for content such as
 * terms, splash, notifications, agreements, links, surveys, weekly timer, weather icons and vital
 * monitor. Apps holds one value per platform. Nested classes reuse the outer key constants.
 * saveData hands the whole object to AppPrefs.saveVersionData. Every value stays a string, and
 * nothing here parses or compares them.
 */
package com.zennolor.SmartRAC.model.response;

import android.content.Context;

import app.cache.AppPrefs;

import java.io.Serializable;

import com.google.gson.annotations.SerializedName;

public class VersionsResponse extends BaseResponse {
        public static final String ATTENTION_VERSION = "attention_version";
        public static final String ATTENTION_URL = "attention_url";
        public static final String TOS_VERSION = "tos_version";
        public static final String SPLASH_URL = "splash_url";
        public static final String SPLASH_VERSION = "splash_version";
        public static final String VPA = "vpa";
        public static final String AI_SCEEN = "aiscene";
        public static final String AI_SCENE_UNSUPPORT = "aiscene_unsupported";
        public static final String TOS_URL = "tos_url";
        public static final String APP_VERSION = "app_version";
        public static final String NOTIFICATION_VERSION = "notification_version";
        public static final String NOTIFICATION_URL = "notification_url";
        public static final String WEATHER_ICON = "weather_icon";
        public static final String LINKS = "links";
        public static final String USER_ENQUETE = "user_enquete";
        public static final String WEEKLY_TIMER = "weekly_timer";
        public static final String VITALMONITOR = "vitalmonitor";
        public static final String VITALMONITOR_VERSION = "vitalmonitor_version";
        public static final String VITALMONITOR_URL = "vitalmonitor_url";
        public static final String REMOTECONTROL_ATTENTION_MESSAGE = "remotecontrol_attention_message";

        /**
         * Passes this whole response and the context to AppPrefs.saveVersionData. What gets stored
         * is decided there.
         */
        public void saveData(Context context){
            AppPrefs.saveVersionData(context, this);
        }

        /**
         * These four have no annotation, so under Gson's default naming they bind to "apps",
         * "notification", "tos" and "splash". Each is null when its key is missing.
         */
        public Apps apps;
        public Notification notification;
        public Tos tos;
        public Splash splash;

        @SerializedName(REMOTECONTROL_ATTENTION_MESSAGE)
        public RemotecontrolAttentionMessage remotecontrolAttentionMessage;

        @SerializedName(WEEKLY_TIMER)
        public WeeklyTimerInfo weekly_timer;

        @SerializedName(VPA)
        public VpaAgreementInfo vpaAgreementInfo;

        /**
         * The key is "aiscene" even though the constant is spelled AI_SCEEN.
         */
        @SerializedName(AI_SCEEN)
        public AiSceenAgreementInfo aiscene;

        @SerializedName(AI_SCENE_UNSUPPORT)
        public AiUnsupportSceneAgreementInfo aiscene_unsupported;

        @SerializedName(WEATHER_ICON)
        public WeatherIcon weather_icon;

        /**
         * The field names end in X but bind to the plain keys "links" and "user_enquete".
         */
        @SerializedName(LINKS)
        public LinksBean linksX;

        @SerializedName(USER_ENQUETE)
        public UserEnqueteBean user_enqueteX;

        /**
         * Like every section here, this is null when the reply omits it, so callers must check
         * before reading its version or URL.
         */
        @SerializedName(VITALMONITOR)
        public Vitalmonitor vitalmonitor;

        /**
         * The version and URL keys are nested inside the "user_enquete" object.
         */
        public static class UserEnqueteBean {
            public static final String USER_ENQUETE_VERSION = "user_enquete_version";
            public static final String USER_ENQUETE_URL = "user_enquete_url";
            @SerializedName(USER_ENQUETE_VERSION)
            public String user_enquete_version;
            @SerializedName(USER_ENQUETE_URL)
            public String user_enquete_url;
        }

        public static class LinksBean {
            public static final String LINKS_VERSION = "links_version";
            public static final String LINKS_URL = "links_url";

            @SerializedName(LINKS_VERSION)
            public String links_version;
            @SerializedName(LINKS_URL)
            public String links_url;

        }

        /**
         * Covers the "aiscene_unsupported" section, separate from the AiSceenAgreementInfo
         * section.
         */
        public static class AiUnsupportSceneAgreementInfo {
            public static final String AISCENE_UNSUPPORT_VERSION = "aiscene_unsupported_version";
            public static final String AISCENE_UNSUPPORT_URL = "aiscene_unsupported_url";

            @SerializedName(AISCENE_UNSUPPORT_VERSION)
            public String aiscene_unsupported_version;
            @SerializedName(AISCENE_UNSUPPORT_URL)
            public String aiscene_unsupported_url;
        }

        public static class AiSceenAgreementInfo {
            public static final String AISCENE_VERSION = "aiscene_version";
            public static final String AISCENE_URL = "aiscene_url";

            @SerializedName(AISCENE_VERSION)
            public String aiscene_version;
            @SerializedName(AISCENE_URL)
            public String aiscene_url;
        }

        public static class WeeklyTimerInfo implements Serializable {
            public static final String WEEKLY_TIMER_VERSION = "weekly_timer_version";
            public static final String WEEKLY_TIMER_URL     = "weekly_timer_url";

            @SerializedName(WEEKLY_TIMER_VERSION)
            public String weekly_timer_version;

            @SerializedName(WEEKLY_TIMER_URL)
            public String weekly_timer_url;
        }

        public static class VpaAgreementInfo implements Serializable {
            public static final String VPA_VERSION = "vpa_version";
            public static final String VPA_URL     = "vpa_url";

            @SerializedName(VPA_VERSION)
            public String vpa_version;

            @SerializedName(VPA_URL)
            public String vpa_url;
        }

        /**
         * WeatherIcon, Splash and Tos all use the Java names version and url. Their annotations
         * bind them to different JSON keys.
         */
        public static class WeatherIcon implements Serializable {
            public static final String WEATHER_ICON_VERSION = "weather_icon_version";
            public static final String WEATHER_ICON_URL = "weather_icon_url";
            @SerializedName(WEATHER_ICON_VERSION)
            public String version;

            @SerializedName(WEATHER_ICON_URL)
            public String url;
        }

        /**
         * Reads its keys from the outer VITALMONITOR_VERSION and VITALMONITOR_URL constants.
         */
        public static class Vitalmonitor implements Serializable {

            @SerializedName(VITALMONITOR_VERSION)
            public String vitalmonitor_version;

            @SerializedName(VITALMONITOR_URL)
            public String vitalmonitor_url;
        }

        /**
         * Uses the outer SPLASH_VERSION and SPLASH_URL keys inside the "splash" object.
         */
        public static class Splash implements Serializable {

            @SerializedName(SPLASH_VERSION)
            public String version;

            @SerializedName(SPLASH_URL)
            public String url;
        }

        public static class Tos implements Serializable {

            @SerializedName(TOS_VERSION)
            public String version;

            @SerializedName(TOS_URL)
            public String url;
        }

        /**
         * ios and android have no annotation and bind by field name. Each is null if absent.
         */
        public static class Apps implements Serializable {
            public String ios;
            public String android;
        }

        /**
         * Fills from "attention_version" and "attention_url" inside
         * "remotecontrol_attention_message".
         */
        public static class RemotecontrolAttentionMessage implements Serializable {
            @SerializedName(ATTENTION_VERSION)
            public String attentionVersion;

            @SerializedName(ATTENTION_URL)
            public String attentionUrl;
        }

        /**
         * Its keys come from the outer NOTIFICATION_VERSION and NOTIFICATION_URL constants.
         */
        public static class Notification implements Serializable {

            @SerializedName(NOTIFICATION_VERSION)
            public String notification_version;

            @SerializedName(NOTIFICATION_URL)
            public String notification_url;
        }
}
