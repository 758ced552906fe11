/*
 * Collects Android helpers used across the app's screens: view enabling and text coloring, date
 * and unit conversions, network checks, unread-message badges and lists, analytics reporting
 * through a tracker and Firebase Analytics, weather icon caching, and a startup flow for
 * limited-count notices. That flow runs checkS3CountFile, which fetches a JSON list through
 * fetchJson, then fetchS3CountFile and UrlCheckTask, then handleS3CountResponse. Closing the
 * notice, and most paths that skip it, continue through onS3CountFileReady to the version check.
 * Most methods read the application singleton's appInfo. The static callback and timer serve the
 * web view timeout for every instance, and dateParser and calendar are shared by sortHours and
 * parseMessageTime.
 */
package app.auth;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.InitNotification;
import com.zennolor.SmartRAC.activity.login.EoliaSplashActivity;
import com.zennolor.SmartRAC.activity.login.UpdateActivity;
import com.zennolor.SmartRAC.model.AnalyticsFields;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AppInfo;
import com.zennolor.SmartRAC.model.analytics.ActionItem;
import com.zennolor.SmartRAC.model.json.S3CountMessageList;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.model.response.AirrichSettingDetailResponse;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.AuthLoginResponse;
import com.zennolor.SmartRAC.model.response.CommonMsgListResponse;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;
import com.zennolor.SmartRAC.model.response.Entity.PersonalMsg;
import com.zennolor.SmartRAC.model.response.FirmwareUpdateInfoResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.NotificationsResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;
import com.zennolor.SmartRAC.model.response.WeeklyTimerInfoResponse;
import com.zennolor.SmartRAC.service.EoliaAppWidgetProvider;

import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.BaseTask;
import app.errors.ErrorHandlingTask;
import app.dialog.CommonDialog;
import app.dialog.CountMessageDialog;
import app.dialog.MessageDialog;
import app.dialog.WebMessageDialog;

import api.ApiResponse;
import api.WeatherIconDownloader;

import ka.ConfirmListener;
import ka.JsonResultCallback;

import net.ConnectionFactory;
import net.TaskRunner;

import analytics.AnalyticsEvent;
import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;
import analytics.ScreenViewBuilder;

import callback.LoadCallback;
import callback.DelayedCallback;
import callback.WaitCallback;

import logging.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AppUtils {
    private static final String TAG = "v";
    
    private final String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss";
    /**
     * dateParser and calendar are mutable and shared by sortHours and parseMessageTime;
     * SimpleDateFormat and Calendar keep state between calls, so one instance should not run those
     * methods from two threads at once.
     */
    SimpleDateFormat dateParser = new SimpleDateFormat(dateFormatPattern);
    Calendar calendar = Calendar.getInstance();

    /**
     * Public formatter with the same pattern, used by formatDate; it is a separate object from
     * dateParser, so formatting does not touch the parser that the sorting comparators reuse.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern);
    /**
     * Static, so one listener serves every instance: setCallback replaces it, and the web view
     * timeout handler calls onDone on whichever listener is set when the timer fires.
     */
    static Callback callback;
    /**
     * Static handle to the most recent web view timeout; startWebViewTimeout overwrites it on each
     * call, so cancelWebViewTimeout reaches only the latest timer.
     */
    static Timer timer;

    /**
     * Fallback message paired with errorCode; buildDefaultError and buildErrorForContext return
     * these only when they get a null context and cannot read string resources.
     */
    String systemErrorMessage = "システムエラーが発生しました。ご迷惑をおかけし申し訳ございません。";
    String errorCode = "E-21291-T0002";
    /**
     * Progress dialog shown by showProgressDialog and closed by dismissDialog; it holds one
     * reference per instance, so a second show replaces the reference and only the newest dialog
     * can then be dismissed here.
     */
    MessageDialog dialog = null;

    /**
     * Button extends TextView, so a Button passes both instanceof checks and gets the same color
     * twice; a view that is neither only has its enabled flag changed. Enabled uses dark gray
     * text, disabled uses gray.
     */
    public void setTextColorEnabled(Context context, View view, boolean enabled) {
        if(enabled) {
            if(view instanceof Button) {
                ((Button) view).setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            }
            if(view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            }
            view.setEnabled(true);
        } else {
            if(view instanceof Button) {
                ((Button) view).setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
            if(view instanceof TextView) {
                ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.gray));
            }
            view.setEnabled(false);
        }
    }

    /**
     * The text turns light blue in both states; only the enabled flag follows the argument.
     */
    public void setButtonEnabled(Context context, View view, boolean enabled) {
        if(view instanceof Button) {
            ((Button) view).setTextColor(ContextCompat.getColor(context, R.color.light_blue));
        }
        if(view instanceof TextView) {
            ((TextView) view).setTextColor(ContextCompat.getColor(context, R.color.light_blue));
        }
        view.setEnabled(enabled);
    }

    /**
     * Returns month/day hour:minute with each field padded to two digits, or an empty string when
     * parsing fails. Calendar.MONTH counts from 0, hence the plus one: a parsed month field of 2,
     * day 7, hour 9 and minute 5 yields "03/07 09:05".
     */
    public String formatDate(String dateTime) {
        Calendar calendar = parseCalendar(dateTime, dateFormat);
        if (calendar == null) {
            return "";
        }
        return twoDigits(calendar.get(Calendar.MONTH) + 1) + "/" + twoDigits(calendar.get(Calendar.DAY_OF_MONTH)) + " " + twoDigits(calendar.get(Calendar.HOUR_OF_DAY)) + ":" + twoDigits(calendar.get(Calendar.MINUTE));
    }

    /**
     * Any exception from parsing is caught and printed, and the caller gets null instead, so
     * callers must check for null as formatDate does. DateFormat.parse(String) may stop before the
     * end of the text, so characters after the matched pattern are ignored.
     */
    public Calendar parseCalendar(String dateTime, SimpleDateFormat format) {
        Date date;
        try {
            date = format.parse(dateTime);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    // Checks the point against the view's own bounds starting at (0, 0)
    public boolean isPointInView(View view, float rawX, float rawY) {
        if(view == null) {
            return false;
        }

        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int x = 0;
        int y = 0;
        int viewWidth = view.getMeasuredWidth() + x;
        int viewHeight = view.getMeasuredHeight() + y;

        // Both edges are inclusive: with a measured width of 100, rawX of 100 counts as inside and
        // 100.5 does not.
        return (rawY >= y && rawY <= viewHeight && rawX >= x && rawX <= viewWidth);
    }

    /**
     * Searches userDeviceListModel in order and returns the nickname of the first device whose
     * applianceId equals the argument; null entries are skipped, and a null response, null list or
     * no match gives an empty string. The break stops at the first match, so a duplicate id later
     * in the list is never read.
     */
    public String getDeviceNickname(Context context, String applianceId, DevicesResponse devicesResponse) {
        if(devicesResponse == null) {
            return "";
        }

        String nickname = "";
        List<DevicesResponse.Device> devices = devicesResponse.userDeviceListModel;
        if(devices != null) {
            for (DevicesResponse.Device device : devices) {
                if (device != null) {
                    if (device.applianceId.equals(applianceId)) {
                        nickname = device.nickName;
                        break;
                    }
                }
            }
        }
        return nickname;
    }

    /**
     * textView2 switches between dark black and the disable color, textView1 between dark gray and
     * gray, and only the LinearLayout's enabled flag changes.
     */
    public void setTextColorsEnabled(Context context, TextView textView1, TextView textView2, LinearLayout linearLayout, boolean enabled) {
        if(enabled) {
            textView2.setTextColor(ContextCompat.getColor(context, R.color.dark_black));
            textView1.setTextColor(ContextCompat.getColor(context, R.color.dark_gray));
            linearLayout.setEnabled(true);
        } else {
            textView2.setTextColor(ContextCompat.getColor(context, R.color.disable_color));
            textView1.setTextColor(ContextCompat.getColor(context, R.color.gray));
            linearLayout.setEnabled(false);
        }
    }

    /**
     * Colors the last occurrence of target, found with lastIndexOf: target "ab" in "xabab" starts
     * at 3 and the span covers 3 to 5. target must occur in text, or the start is -1. A passed
     * builder is reused, so its content must match text for the indices to line up, and chaining
     * with setEmphasisSpan on one builder colors two parts. SPAN_EXCLUSIVE_INCLUSIVE makes text
     * inserted at the span's end take the color.
     */
    public SpannableStringBuilder setHighlightSpan(Context context, String target, String text, SpannableStringBuilder builder) {
        int[] matchStartIndex = new int[]{text.lastIndexOf(target)};
        if (builder == null) {
            builder = new SpannableStringBuilder(text);
        }
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.highlight_color));
        builder.setSpan(span, matchStartIndex[0], matchStartIndex[0] + target.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Same search and span rules as setHighlightSpan, with the emphasis color in place of the
     * highlight color.
     */
    public SpannableStringBuilder setEmphasisSpan(Context context, String target, String text, SpannableStringBuilder builder) {
        int[] matchStartIndex = new int[]{text.lastIndexOf(target)};
        if (builder == null) {
            builder = new SpannableStringBuilder(text);
        }
        ForegroundColorSpan span = new ForegroundColorSpan(ContextCompat.getColor(context, R.color.emphasis_color));
        builder.setSpan(span, matchStartIndex[0], matchStartIndex[0] + target.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Counts registered aircons from the application's appInfo; a null aircon array counts as
     * zero.
     */
    public int getAirconCount() {
        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        return airconArray != null ? airconArray.size() : 0;
    }

    /**
     * Null-checked form of the count test: a missing appInfo, a null array and an empty array all
     * give false.
     */
    public boolean hasAircon() {
        AppInfo appInfo = EoliaApplication.getInstance().appInfo;
        if (appInfo != null) {
            ArrayList<Aircon> airconArray = appInfo.getAirconArray();
            if (airconArray != null && airconArray.size() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects each distinct appliance_type once and returns one of three fixed strings by how
     * many distinct types exist. For types 2, 2 and 2 the set is {2}, so the single-type branch
     * returns the label for type 2; for types 1 and 2 the default branch applies. Any single type
     * other than 2 maps to the Wi-Fi label.
     */
    public String getApplianceTypeSummary() {
        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        ArrayList<Integer> types = new ArrayList<>();
        if(airconArray != null) {
            for(Aircon aircon : airconArray) {
                boolean isExist = false;

                // The inner loop keeps scanning after a match; the flag only needs to become true
                // once, so the result is the same as stopping early.
                for(int type : types) {
                    if(type == aircon.getBaseInfo().appliance_type) {
                        isExist = true;
                    }
                }

                if(!isExist) {
                    types.add(aircon.getBaseInfo().appliance_type);
                }
            }
        }

        switch(types.size()) {
            case 0:
                return "登録なし";
            case 1:
                return types.get(0) == 2 ? "特小" : "Wi-Fi";
            default:
                return "両方";
        }
    }

    /**
     * Repeats the distinct-type summary of getApplianceTypeSummary and adds the aircon count, then
     * writes custom dimension 1 as the type label and dimension 2 as the count followed by 台, so
     * three aircons give "3台". The result of the first setCustomDimension is cast back to
     * ScreenViewBuilder to chain the second call. The builder is changed in place and the same
     * object is returned.
     */
    public ScreenViewBuilder addCustomDimensions(ScreenViewBuilder builder) {
        Logger.debug(TAG, "analyticsCustomDimension START");

        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        ArrayList<Integer> types = new ArrayList<>();
        int count = 0;

        if(airconArray != null) {
            count = airconArray.size();
            for(Aircon aircon : airconArray) {
                boolean isExist = false;

                for(int type : types) {
                    if(type == aircon.getBaseInfo().appliance_type) {
                        isExist = true;
                    }
                }

                if(!isExist) {
                    types.add(aircon.getBaseInfo().appliance_type);
                }
            }
        }

        String typeName = null;
        switch(types.size()) {
            case 0:
                typeName = "登録なし";
                break;
            case 1:
                typeName = types.get(0) == 2 ? "特小" : "Wi-Fi";
                break;
            default:
                typeName = "両方";
                break;
        }

        ((ScreenViewBuilder) builder.setCustomDimension(1, typeName)).setCustomDimension(2, count + "台");

        Logger.debug("google screen", AnalyticsFields.customDimension(0) +  typeName);
        Logger.debug("google screen", AnalyticsFields.customDimension(1) +  count + "台");
        Logger.debug(TAG, "analyticsCustomDimension END");
        return builder;
    }

    /**
     * Sets Firebase user-level data rather than adding to the bundle: the encrypted user id when
     * login data is stored, the joined distinct product codes, the aircon count and the type
     * summary. User properties stay on the analytics instance, so they apply to events logged
     * after this call. The bundle is returned unchanged and isEvent only picks the log tag.
     */
    public Bundle addUserInfo(FirebaseAnalytics analytics, Bundle bundle, Context context, boolean isEvent) {
        Logger.debug(TAG, "analyticsUserInfo START");
        final String LOG_TAG = isEvent ? "analyticsEvent" : "analyticsScreen";
        AuthLoginResponse loginResponse = AppPrefs.loadUserData(context);
        if(loginResponse != null) {
            String userId = loginResponse.getEncryptedUserId();
            analytics.setUserId(userId);
            Logger.debug(LOG_TAG, "uid:" + userId);
        }

        String applianceList = StringUtils.joinList(getProductCodes());
        analytics.setUserProperty("my_appliance", applianceList);
        Logger.debug(LOG_TAG, "my_appliance_productCodeList:" + applianceList);

        int applianceCount = getAirconCount();
        analytics.setUserProperty("my_appliance_size", String.valueOf(applianceCount));
        Logger.debug(LOG_TAG, "my_appliance_size:" + applianceCount);

        String applianceTypeSummary = getApplianceTypeSummary();
        analytics.setUserProperty(AnalyticsFields.customDimension(0), applianceTypeSummary);
        Logger.debug(LOG_TAG, AnalyticsFields.customDimension(0) + ":" + applianceTypeSummary);

        Logger.debug(TAG, "analyticsUserInfo END");
        return bundle;
    }

    /**
     * Replaces the static listener for every instance; passing null stops timeout notifications,
     * since the handler checks for null before calling onDone.
     */
    public static void setCallback(Callback callback) {
        AppUtils.callback = callback;
    }

    // Returns 3 for new arrivals, 1 or 2 for unread messages depending on their kind, 0 otherwise
    public static int getUnreadBadgeType(String applianceId, boolean isNone, Context context) {
        CommonMsgListResponse noticeList = EoliaApplication.getInstance().appInfo.noticeList;
        if (noticeList != null) {
            // Checks run in a fixed order and the first hit returns, so new arrivals outrank any
            // unread count: a new-arrival flag under the null key gives 3 even when unread letters
            // would give 2.
            if (AppPrefs.loadNewArrivals(context, null)) {
                return 3;
            }
            // Appliance-specific checks all require a non-null applianceId and isNone false;
            // otherwise only the groups that are not per appliance are considered.
            if (applianceId != null && !isNone && AppPrefs.loadNewArrivals(context, applianceId)) {
                return 3;
            }
            // Unread service messages return 1 before air letters are looked at, so when both have
            // unread items the result is 1.
            if (noticeList.service_message != null && noticeList.service_message.count_unread > 0) {
                return 1;
            }
            if (applianceId != null && !isNone) {
                // Only the first entry whose appliance_id matches is examined; the break ends the
                // search even when all its messages are read, so a later entry with the same id is
                // ignored.
                if (noticeList.readyLearning != null && !isNullOrEmpty(noticeList.readyLearning.appliance_info_list)) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : noticeList.readyLearning.appliance_info_list) {
                        if (airconInfo != null && applianceId.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    if (!msg.isRead()) {
                                        return 1;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
            // Air letter and concierge groups rely on their count_unread fields, while the
            // per-appliance groups inspect each message's read flag.
            if (noticeList.air_letter != null && noticeList.air_letter.count_unread > 0) {
                return 2;
            }
            if (noticeList.air_concerge != null && noticeList.air_concerge.count_unread > 0) {
                return 2;
            }
            // Personal messages give 1 based on the group-wide unread count, without filtering by
            // appliance.
            if (noticeList.personalMessages != null && noticeList.personalMessages.count_unread > 0) {
                return 1;
            }
            // AI message, AI rest and approach-home groups are checked in that order for the given
            // appliance, each returning 2 on the first unread message it finds.
            if (applianceId != null && !isNone) {
                if (noticeList.ai_message != null && !isNullOrEmpty(noticeList.ai_message.appliance_info_list)) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : noticeList.ai_message.appliance_info_list) {
                        if (airconInfo != null && applianceId.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    if (!msg.isRead()) {
                                        return 2;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                if (noticeList.aiRest != null && !isNullOrEmpty(noticeList.aiRest.appliance_info_list)) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : noticeList.aiRest.appliance_info_list) {
                        if (airconInfo != null && applianceId.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    if (!msg.isRead()) {
                                        return 2;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
                if (noticeList.approachHome != null && !isNullOrEmpty(noticeList.approachHome.appliance_info_list)) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : noticeList.approachHome.appliance_info_list) {
                        if (airconInfo != null && applianceId.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    if (!msg.isRead()) {
                                        return 2;
                                    }
                                }
                            }
                            break;
                        }
                    }
                }
            }
        }
        return 0;
    }

    /**
     * Looks up the ActionItem for analyticsKey in the application's map and returns null when the
     * key is absent, so callers must check for null. The stored label's placeholders are replaced
     * from params according to the key, the category defaults to "ac", and the ActionItem's value
     * must be non-null because it is unboxed.
     */
    public static AnalyticsEvent buildAnalyticsEvent(String analyticsKey, Map<String, String> params) {
        Logger.debug("google getEditEventBuilder", "START");

        Map<String, ActionItem> analyticsMap = EoliaApplication.getInstance().actionItems;

        if(analyticsMap.containsKey(analyticsKey)) {
            ActionItem actionItem = analyticsMap.get(analyticsKey);
            String label = actionItem.getLable();
            Integer value = actionItem.getValue();
            String category = "ac";
            // String.replace throws NullPointerException for a null replacement, so params must
            // hold every key its case reads. Example: label "[model]_cool" with model "X" becomes
            // "X_cool". Keys without a case keep the stored label unchanged.
            switch(analyticsKey) {
                case "temperature":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "driveMode":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "aiComfort":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "doubleTemp":
                    label = label.replace("[model]", params.get("model")).replace("[drive]", params.get("drive")).replace("[upper]", params.get("upper")).replace("[lower]", params.get("lower"));
                    break;
                case "aiEconavi":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "aiControlSetting":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "powerSave":
                    label = label.replace("[model]", params.get("model")).replace("[drive]", params.get("drive")).replace("[save]", params.get("save"));
                    break;
                case "windAmount":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "windDirection":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "aiOff":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "offTimer":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "timerSetting":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "nanoSetting":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "errorCode":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "productCode":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "airQualitySetting":
                    label = label.replace("[model]", params.get("model"));
                    break;
                case "driveConfirm":
                    label = label.replace("[model]", params.get("model"));
                    break;
                // Weekly timer labels use bare constant names as placeholders instead of bracketed
                // tokens; each is replaced by the param of the same name, and a placeholder absent
                // from the label leaves it unchanged.
                case "ANALYTICE_WEEKLY_TIMER_SETTING":
                    category = "WeeklyTimer";
                    label = label.replace("ANALYTICE_WEEKLY_TIMER_PRODUCT", params.get("ANALYTICE_WEEKLY_TIMER_PRODUCT"))
                            .replace("ANALYTICE_WEEKLY_TIMER_SWITCH", params.get("ANALYTICE_WEEKLY_TIMER_SWITCH"))
                            .replace("ANALYTICE_WEEKLY_TIMER_MONDAY", params.get("ANALYTICE_WEEKLY_TIMER_MONDAY"))
                            .replace("ANALYTICE_WEEKLY_TIMER_TUESDAY", params.get("ANALYTICE_WEEKLY_TIMER_TUESDAY"))
                            .replace("ANALYTICE_WEEKLY_TIMER_WEDNESDAY", params.get("ANALYTICE_WEEKLY_TIMER_WEDNESDAY"))
                            .replace("ANALYTICE_WEEKLY_TIMER_THURSDAY", params.get("ANALYTICE_WEEKLY_TIMER_THURSDAY"))
                            .replace("ANALYTICE_WEEKLY_TIMER_FRIDAY", params.get("ANALYTICE_WEEKLY_TIMER_FRIDAY"))
                            .replace("ANALYTICE_WEEKLY_TIMER_SATURDAY", params.get("ANALYTICE_WEEKLY_TIMER_SATURDAY"))
                            .replace("ANALYTICE_WEEKLY_TIMER_SUNDAY", params.get("ANALYTICE_WEEKLY_TIMER_SUNDAY"));
                    break;
                case "ANALYTICE_WIDGET_COUNT":
                    category = "Widget_Count";
                    label = label.replace("ANALYTICE_WIDGET_COUNT", params.get("ANALYTICE_WIDGET_COUNT"));
                    break;
                case "ANALYTICE_WIDGET_TAP":
                    category = "Widget_Tap";
                    label = label.replace("ANALYTICE_WIDGET_TAP", params.get("ANALYTICE_WIDGET_TAP"));
                    break;
                case "ANALYTICE_WIDGET_ERROR":
                    category = "Widget_Error";
                    label = label.replace("ANALYTICE_WIDGET_ERROR", params.get("ANALYTICE_WIDGET_ERROR"));
                    break;
                case "NOTIFICATION_DETAIL_INFO":
                    category = "NotificationDetail";
                    label = label.replace("NOTIFICATION_DETAIL_INFO", params.get("NOTIFICATION_DETAIL_INFO"));
                    break;
                case "ANALYTICE_SETTING_POSITION":
                    category = "SettingPosition";
                    label = label.replace("ANALYTICE_SETTING_POSITION", params.get("ANALYTICE_SETTING_POSITION"));
                    break;
                case "ANALYTICE_FIRMWARE_INFO":
                    category = "Firmware_info";
                    label = label.replace("ANALYTICE_FIRMWARE_INFO", params.get("ANALYTICE_FIRMWARE_INFO"));
                    break;
                case "ANALYTICE_MY_DEVICE_REGISTER":
                    category = "Register";
                    label = label.replace("ANALYTICE_MY_DEVICE_PRODUCT", params.get("ANALYTICE_MY_DEVICE_PRODUCT"));
                    break;
                case "ANALYTICE_MY_DEVICE_DELETE":
                    category = "Unregister";
                    label = label.replace("ANALYTICE_MY_DEVICE_PRODUCT", params.get("ANALYTICE_MY_DEVICE_PRODUCT"));
                    break;
                case "ANALYTICE_AIRCLEANER":
                    category = "AircleanerControl";
                    label = label.replace("[model]", params.get("model")).replace("[model_aircleaner]", params.get("model_aircleaner")).replace("[mode]", params.get("mode"));
                    break;
                // Builds the label by concatenating each key directly followed by its value, with
                // no separator: params {"a":"1"} gives "a1". The order follows the map's iteration
                // order, which a HashMap does not fix, so with several entries the label can vary.
                case "sendSetting":
                    StringBuilder buff = new StringBuilder();
                    for(String key : params.keySet()) {
                        buff.append(key).append(params.get(key));
                    }
                    label = buff.toString();
                    break;
            }

            // The event comes from the application's factory and is filled with label, value and
            // category; when login data exists the encrypted user id is also attached under
            // "&uid".
            AnalyticsEvent analyticsEvent = EoliaApplication.getInstance().createAnalyticsEvent();
            analyticsEvent.setLabel(label);
            analyticsEvent.setValue(value.intValue());
            analyticsEvent.setCategory(category);
            AuthLoginResponse loginResponse = AppPrefs.loadUserData(EoliaApplication.getInstance().getApplicationContext());
            if(loginResponse != null) {
                analyticsEvent.set("&uid", loginResponse.getEncryptedUserId());
                Logger.info("google Event", "&uid === "+ loginResponse.getEncryptedUserId());
            }
            // The debug line is written only when both label and value are non-empty; the event is
            // returned either way.
            if(StringUtils.isNotEmpty(label) && StringUtils.isNotEmpty(value)) { Logger.debug("google Event", "key:" + analyticsKey + " action:" + category + " label:" + label + " value:" + value); }
            return analyticsEvent;
        } else {
            return null;
        }
    }

    /**
     * Inserts a newline after every run of five characters: "abcdefghijkl" becomes
     * "abcde\nfghij\nkl", and a length that is an exact multiple of five ends with a trailing
     * newline. The dot does not match line breaks, so counting restarts after each existing
     * newline. Null and empty input are returned unchanged.
     */
    public static String wrapEveryFiveChars(String text) {
        return !TextUtils.isEmpty(text) ? text.replaceAll("(.{5})", "$1\n") : text;
    }

    /**
     * applyDimension uses the display's scaled density, which includes the user's font size
     * setting, and the cast truncates toward zero.
     */
    public static int spToPx(Context context, int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics());
    }

    /**
     * Downloads url on a background task and hands the body to callback on the result step. A
     * failure surfaces through catchException: for the count-message file URL the callback
     * receives the sentinel "ERROR_NO_JSON", which checkS3CountFile tests for. For other URLs the
     * callback is never called on failure; a BaseActivity shows a network notice instead, and on
     * the splash activity confirming it finishes all activities.
     */
    public static void fetchJson(Context context, URL url, final JsonResultCallback callback) {
        TaskRunner.execute(new BaseTask(context, false) {

            @Override
            protected Object doInBackground(Object original) throws IOException {
                String json = (String) original;
                json = readJson(json);
                return json;
            }

            @Override
            protected String catchException(Exception e) {
                String u = String.valueOf(url);
                Logger.debug(TAG, "getJsonUrl: url = " + u);

                if (u.contains(context.getString(R.string.url_for_s3_count_message_file))) {
                    if (callback != null) {
                        callback.onValue("ERROR_NO_JSON");
                    }
                    return null;
                }
                if (context instanceof BaseActivity) {
                    final BaseActivity baseActivity = (BaseActivity) context;
                    CommonDialog dialog = CommonDialog.newNotice(context.getString(R.string.t0005), baseActivity.getString(R.string.t0001), null);

                    // On the splash screen the plain notice is replaced by one whose confirm
                    // finishes all activities; the title set below applies to whichever dialog was
                    // chosen.
                    if (context instanceof EoliaSplashActivity) {
                        dialog = CommonDialog.newNotice(context.getString(R.string.nioai_net_disconnect), baseActivity.getString(R.string.t0001), new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean positive) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().finishAllActivities();
                            }
                        });
                    }

                    dialog.setTitle(baseActivity.getString(R.string.network_confirm));

                    dialog.show(baseActivity.getFragmentManager(), null);
                }
                return null;
            }

            protected String readJson(String result) throws IOException {
                StringBuilder sb = new StringBuilder();

                // Each call opens a new connection through ConnectionFactory.wrap with a 60 second
                // connect timeout.
                HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.wrap(url.openConnection());
                conn.setConnectTimeout(60000);
                conn.setRequestMethod("GET");

                int status = conn.getResponseCode();

                // Any status other than 200 becomes an exception, so a missing file and a network
                // error take the same catchException path.
                if (status != HttpURLConnection.HTTP_OK) {
                    throw new RuntimeException("");
                }

                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));

                String line;
                // readLine drops line terminators and the lines are appended directly, so "a" and
                // "b" on two lines become "ab"; JSON stays intact but multi-line text is merged.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                return sb.toString();
            }

            // A null result is not forwarded, so callback only sees a body here; the error
            // sentinel comes from catchException.
            protected void onJsonLoaded(String result) {
                if (callback != null && result != null) {
                    callback.onValue(result);
                }
            }

            @Override
            protected void handleResult(Object original) {
                String result = (String) original;
                onJsonLoaded(result);
            }

        });
    }

    /**
     * Asks AppWidgetManager for the ids of widgets placed from the app's widget provider and
     * refreshes them only when at least one exists.
     */
    public static void updateWidget(Context context) {
        Logger.debug(TAG, "updateWidget START");
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        int[] widgetIds = widgetManager.getAppWidgetIds(new ComponentName(context, EoliaAppWidgetProvider.class));
        Logger.debug(TAG, "updateWidget: widgetIds = " + widgetIds.length);
        if(widgetIds.length != 0) {
            EoliaAppWidgetProvider.updateWidget(context, widgetIds);
        }
        Logger.debug(TAG, "updateWidget END");
    }

    /**
     * Cuts the code just before its second hyphen: "AB-CD-EF" becomes "AB-CD", while "AB-CD" and
     * "ABCD" come back unchanged. With no hyphen the first index is -1, the second search starts
     * at 0 and also finds none, so only the log line differs. Null and empty codes are returned as
     * is.
     */
    public static String normalizeProductCode(String productCode) {
        if (StringUtils.isNotEmpty(productCode)) {
            int firstLineIndex = productCode.indexOf("-");
            Logger.debug(TAG, "firstLineIndex===" + firstLineIndex);
            if (firstLineIndex == -1) {
                Logger.debug(TAG, "スマート家電品番のフォーマットが異常です。(+" + productCode + ")");
            }
            int secondLineIndex = productCode.indexOf("-", firstLineIndex + 1);
            Logger.debug(TAG, "secondLineIndex===" + secondLineIndex);
            if (secondLineIndex != -1) {
                productCode = productCode.substring(0, secondLineIndex);
            }
        }

        return productCode;
    }

    /**
     * Returns the application's remoteControlType, with null turned into an empty string.
     */
    public static String getStoredValue() {
        return EoliaApplication.getInstance().remoteControlType != null? EoliaApplication.getInstance().remoteControlType : "";
    }

    // Stops loading the web view if it has not finished within 60 seconds
    public static void startWebViewTimeout(final WebView webView) {
        // The no-argument Handler binds to the calling thread's Looper, so this must be called on
        // a thread that has one, normally the main thread; the WebView is then touched only on
        // that thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);

                // The listener is notified first; then file, file-URL, universal and content
                // access are turned off on the WebView before stopLoading.
                if (callback != null) {
                    callback.onDone();
                }

                Object obj = message.obj;
                if (obj instanceof WebView) {
                    WebView webView = (WebView) obj;
                    webView.getSettings().setAllowFileAccess(false);
                    webView.getSettings().setAllowFileAccessFromFileURLs(false);
                    webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                    webView.getSettings().setAllowContentAccess(false);
                    webView.stopLoading();
                }
            }
        };

        timer = new Timer();

        // The task runs on the Timer's own thread, so it only posts a message carrying the WebView
        // to the handler, then cancels and purges the static timer, which ends that timer thread
        // after this single run.
        TimerTask tt = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                message.obj = webView;
                handler.sendMessage(message);

                timer.cancel();
                timer.purge();
            }
        };

        // One-shot delay of 60,000 ms; cancelWebViewTimeout before then prevents both the task and
        // the handler from running.
        timer.schedule(tt, 60000L);
    }

    /**
     * Copies the static field to a local before the null check; the field is not cleared, and
     * cancelling an already cancelled Timer does nothing, so repeated calls are harmless.
     */
    public static void cancelWebViewTimeout() {
        Timer currentTimer = timer;
        if (currentTimer != null) {
            currentTimer.cancel();
            timer.purge();
        }
    }

    public static String onOffText(boolean isOn) {
        return isOn ? "ON" : "OFF";
    }

    /**
     * Returns each distinct product code once in first-seen order: aircons with codes A, B, A give
     * [A, B]. A null aircon array gives an empty list.
     */
    public List<String> getProductCodes() {
        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        ArrayList<String> productCodeList = new ArrayList<>();

        if(airconArray != null) {
            for(Aircon aircon : airconArray) {
                boolean isExist = false;
                for(String productCode : productCodeList) {
                    if(productCode.equals(aircon.getBaseInfo().getProductCode())) {
                        isExist = true;
                        break;
                    }
                }
                if(!isExist) {
                    productCodeList.add(aircon.getBaseInfo().getProductCode());
                }
            }
        }
        return productCodeList;
    }

    /**
     * Starts from true and clears it when any process at foreground importance lists this package
     * among its packages; a null process list leaves the app counted as in the background.
     */
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = activityManager.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    /**
     * Compares the stored time with the package's lastUpdateTime and saves the newer value when it
     * differs, so only the first call after an update returns true and later calls return false.
     * If the package info cannot be found the method returns true without saving anything.
     */
    public static boolean isUpdatedSinceLastLaunch(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            long lastUpdateTime = AppPrefs.loadLastUpdateTime(context);

            if(lastUpdateTime >= info.lastUpdateTime) {
                return false;
            } else {
                long currentUpdateTime = info.lastUpdateTime;
                AppPrefs.saveLastUpdateTime(context, currentUpdateTime);
                return true;
            }
        } catch(PackageManager.NameNotFoundException e) {
            return true;
        }
    }

    /**
     * Returns eight labels, oldest first, from seven days ago through today, formatted with the
     * Japanese locale as month, day and weekday in parentheses. Each is the current time minus (7
     * - i) whole days of 86,400,000 ms, so i = 0 is seven days back and i = 7 is now.
     */
    public ArrayList<String> getLastWeekLabels() {
        ArrayList<String> labels = new ArrayList<>();

        Calendar cal = Calendar.getInstance();

        DateFormat dateFormat = new SimpleDateFormat("M月d日'('E')'", Locale.JAPAN);
        Date today = new Date();
        cal.setTime(today);

        for(int i = 0; i < 8; i++) {
            long time = cal.getTimeInMillis() - (7 - i) * 86400000L;
            Date date = new Date(time);
            labels.add(dateFormat.format(date));
        }
        return labels;
    }

    /**
     * Same eight-day span as getLastWeekLabels, computed from the current time with HOUR, minutes,
     * seconds and milliseconds set to 0, and rendered as "M/d" without zero padding, such as
     * "3/7".
     */
    public ArrayList<String> getLastWeekDayKeys() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        ArrayList<String> labels = new ArrayList<>();
        for(int i = 0; i < 8; i++) {
            long time = cal.getTimeInMillis() - (7 - i) * 86400000L;
            Date date = new Date(time);
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            labels.add(String.valueOf(day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.DAY_OF_MONTH));
        }
        return labels;
    }

    /**
     * Returns the day-of-month numbers for the same eight days, oldest first; on the 4th of a
     * month that follows a 31-day month the list is [28, 29, 30, 31, 1, 2, 3, 4].
     */
    public ArrayList<Integer> getLastWeekDays() {
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        ArrayList<Integer> labels = new ArrayList<>();

        for(int i = 0; i < 8; i++) {
            long time = cal.getTimeInMillis() - (7 - i) * 86400000L;
            Date date = new Date(time);
            Calendar day = Calendar.getInstance();
            day.setTime(date);
            labels.add(day.get(Calendar.DAY_OF_MONTH));
        }
        return labels;
    }

    /**
     * Same check as checkNetworkAndShowError with the notice dialog always enabled.
     */
    public static boolean checkNetwork(Activity context) {
        return checkNetworkAndShowError(context, true);
    }

    /**
     * Pads single digits with a leading zero: 5 gives "05", 12 stays "12".
     */
    private String twoDigits(int n) {
        String str = String.valueOf(n);
        return n < 10 ? "0" + str : str;
    }

    /**
     * Only an active network of type Wi-Fi, mobile or WiMAX counts as connected; no active
     * network, or any other type, returns false and, when isError is true, shows a notice dialog
     * on the activity's fragment manager.
     */
    public static boolean checkNetworkAndShowError(final Activity activity, final boolean isError) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null && (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX)) {
            return true;
        } else {
            if (isError) {
                final CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.t0005), activity.getString(R.string.t0008), null);
                dialog.setTitle(activity.getString(R.string.t0009));
                dialog.show(activity.getFragmentManager(), null);
            }
            return false;
        }
    }

    /**
     * Same connectivity rule as checkNetworkAndShowError without any dialog; readJsonFromUrl uses
     * it before opening a connection.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        final ConnectivityManager connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();

        if (activeNetwork != null) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE || activeNetwork.getType() == ConnectivityManager.TYPE_WIMAX) {
                return true;
            }
        }
        return false;
    }

    /**
     * The first function whose id equals functionKey decides, returning its isFunction_name flag
     * as the support answer. A null response, a null or empty list, or an empty key logs a warning
     * and returns false, as does a key with no matching entry.
     */
    public static boolean isSupportFunction(String functionKey, FunctionsResponse functionsResponse) {
        if (functionsResponse != null && functionsResponse.getAc_function_list() != null && functionsResponse.getAc_function_list().size() != 0
                && !StringUtils.isEmpty(functionKey)) {
            for (FunctionsResponse.Function function : functionsResponse.getAc_function_list()) {
                if (functionKey.equals(function.getFunction_id())) {
                    return function.isFunction_name();
                }
            }
            return false;
        }
        Logger.debug(TAG, "isSupportFunction waring :funKey:" + functionKey + ", resp:" + functionsResponse);
        return false;
    }

    // Posts the callback on the handler to run after delayMillis, never inside this call
    public static void runAfterDelay(Handler handler, long delayMillis, final DelayedCallback callback) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                callback.run();
            }
        }, delayMillis);
    }

    // Runs the callback once at least the given number of seconds have passed since startTime
    public static void runAfterMinimumDelay(long startTime, int seconds, final WaitCallback waitCallback) {
        // Remaining wait in ms: with seconds 3 and 1,200 ms already elapsed it is 1,800, so the
        // callback is posted with that delay; after 4,000 ms elapsed it is negative and the
        // callback is posted at once, still asynchronously. The new Handler binds to the calling
        // thread's Looper, which must exist.
        long remaining = seconds * 1000 - (Calendar.getInstance().getTimeInMillis() - startTime);
        Handler handler = new Handler();
        if (remaining > 0L) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    waitCallback.onFinish();
                }
            }, remaining);
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    waitCallback.onFinish();
                }
            });
        }
    }

    /**
     * Performs a blocking GET and returns the body with line breaks removed. No usable network
     * throws ApiException built from string resources; any failure after that, including a non-200
     * status, becomes HttpErrorException carrying the preset errorDetail. The outer catch passes
     * every throwable through rethrow unchanged, so ApiException leaves the method even though
     * only HttpErrorException is declared.
     */
    public static String readJsonFromUrl(String url, Activity activity) throws HttpErrorException {
        try {
            URL jsonUrl = new URL(url);
            ApiResponse errorDetail = new ApiResponse();
            errorDetail.setCode(activity.getString(R.string.network_confirm));
            errorDetail.setMessage(activity.getString(R.string.t0001));
            StringBuilder sb = new StringBuilder();
            if (!isNetworkAvailable(activity)) {
                throw new ApiException(activity.getString(R.string.t0008), activity.getString(R.string.t0009));
            }
            try {
                HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.wrap(jsonUrl.openConnection());
                conn.setConnectTimeout(60000);
                conn.setRequestMethod("GET");
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    Logger.error(TAG, "ERROR: " + url + ", " + conn.getResponseCode() + " " + conn.getResponseMessage());
                    throw new HttpErrorException(0, errorDetail);
                }
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                Logger.debug(TAG, "json url:" + url);
                String line;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                    Logger.debug(TAG, line);
                }
                return sb.toString();
            } catch (Exception e) {
                throw new HttpErrorException(0, errorDetail);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * A null value is never newer, and a null other makes any non-null value count as newer. The
     * rest is String.compareTo, which orders by character codes rather than numbers: "2.1" against
     * "2.0" is true, but "10" against "9" is false because '1' sorts before '9'.
     */
    public static boolean isSameOrNewer(String value, String other) {
        if (value == null) {
            return false;
        }
        if (other == null) {
            return true;
        }
        return value.compareTo(other) >= 0;
    }

    /**
     * Builds a scaled copy with the matrix; createBitmap may return the source itself, for example
     * at scale 1, and then nothing is recycled. Otherwise the source is recycled, so callers must
     * use only the returned bitmap afterwards. A null bitmap returns null.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.preScale(scale, scale);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, false);
        if (scaled.equals(bitmap)) {
            return scaled;
        }
        bitmap.recycle();
        return scaled;
    }

    /**
     * Fetches the limited-count notice list from the static launch base plus the file path
     * resource and decides whether to show the notice. The callback either starts fetchS3CountFile
     * or calls onS3CountFileReady so startup proceeds; an exception while reading the list is
     * caught and also continues, without clearing stored state.
     */
    public void checkS3CountFile(final Activity activity, final boolean isFromStartActivity) throws MalformedURLException {
        Logger.debug(TAG, "checkS3CountFile START");
        final String s3CountUrl = ServiceConfig.getStaticLaunchUrl() + activity.getString(R.string.url_for_s3_count_message_file);
        Logger.debug(TAG, "checkS3CountFile: s3CountUrl" + s3CountUrl);


        final JsonResultCallback callback = new JsonResultCallback() {
            @Override
            public void onValue(final String json) {
                Logger.debug(TAG, "onReturn");
                // Sentinel from fetchJson meaning the file could not be fetched; the stored notice
                // is removed so a later file starts fresh.
                if ("ERROR_NO_JSON".equals(json)) {
                    Logger.debug(TAG, "checkS3CountFile: JSON NOT FOUND");
                    AppPrefs.removeS3CountMessage(activity);
                    onS3CountFileReady(activity, isFromStartActivity);
                    return;
                }

                try {
                    final S3CountMessageList messages = JsonUtils.fromJson(json, S3CountMessageList.class);

                    if (messages != null && messages.message_list != null) {
                        // Only the first entry of message_list is used.
                        final S3CountMessageList.S3CountMessage message = messages.message_list.get(0);
                        final String fileName = message.file_name;

                        Logger.debug(TAG, "checkS3CountFile: 取得したfileName = " + fileName);
                        final S3CountMessageList.S3CountMessage storedMessage = AppPrefs.loadS3CountMessage(activity);

                        if (fileName != null && !"".equals(fileName)) {
                            final String s3MessageUrl = ServiceConfig.getStaticLaunchUrl() + fileName;
                            Logger.debug(TAG, "checkS3CountFile: 保持しているfileName = " + storedMessage.file_name);
                            // A new file name replaces the stored notice with the server copy,
                            // resetting its remaining count; the same name keeps the stored copy,
                            // whose upper_limit_number has been lowered each time the notice was
                            // closed. Example: a limit of 3 shown twice leaves 1 stored, so one
                            // more showing happens before the count reaches 0.
                            if (!fileName.equals(storedMessage.file_name)) {
                                AppPrefs.saveS3CountMessage(activity, message);
                                if(message.upper_limit_number > 0) {
                                    fetchS3CountFile(s3MessageUrl, activity, isFromStartActivity, message);
                                } else {
                                    onS3CountFileReady(activity, isFromStartActivity);
                                }
                            } else {
                                Logger.debug(TAG, "checkS3CountFile: upper_limit_number = " + storedMessage.upper_limit_number);
                                // A remaining count of 0 or less skips the URL check and the
                                // notice.
                                if(storedMessage.upper_limit_number > 0) {
                                    fetchS3CountFile(s3MessageUrl, activity, isFromStartActivity, storedMessage);
                                } else {
                                    onS3CountFileReady(activity, isFromStartActivity);
                                }
                            }
                        } else {
                            AppPrefs.removeS3CountMessage(activity);
                            onS3CountFileReady(activity, isFromStartActivity);
                        }
                    } else {
                        AppPrefs.removeS3CountMessage(activity);
                        onS3CountFileReady(activity, isFromStartActivity);
                    }
                } catch(Exception e) {
                    // Any exception from parsing or reading the list still continues to
                    // onS3CountFileReady.
                    e.printStackTrace();
                    onS3CountFileReady(activity, isFromStartActivity);
                }
                Logger.debug(TAG, "checkS3CountFile END");
            }
        };

        AppUtils.fetchJson(activity, new URL(s3CountUrl), callback);
    }

    /**
     * Checks the notice URL with a fresh AppUtils instance and passes that instance on to
     * handleS3CountResponse; the check runs as a background task, so the END log appears before
     * the response is handled.
     */
    public void fetchS3CountFile(final String s3MessageUrl, final Activity activity, final boolean isFromStartActivity, final S3CountMessageList.S3CountMessage message) {
        Logger.debug(TAG, "fetchS3CountFile START");
        final AppUtils u = new AppUtils();
        u.checkUrlStatus(activity, s3MessageUrl, (isError, responseCode) -> handleS3CountResponse(s3MessageUrl, message, activity, isFromStartActivity, u, isError, responseCode));
        Logger.debug(TAG, "fetchS3CountFile END");
    }

    private void handleS3CountResponse(final String s3MessageUrl, S3CountMessageList.S3CountMessage message, Activity activity, boolean isFromStartActivity, AppUtils u, boolean isError, int responseCode) {
        Logger.debug(TAG, "回数制限付き起動時お知らせの処理開始、URL情報：" + s3MessageUrl + "、URLへのアクセス時のresponseCode：" + responseCode);
        // Runs when the notice dialog is closed: lowers the stored remaining count by one, saves
        // it, clears the application's showing flag set by fetchWithCallback, and continues
        // startup.
        final ConfirmListener confirmListener = new ConfirmListener() {
            @Override
            public void onFinish() {
                Logger.debug(TAG, "fetchS3CountFile onBack");
                message.setUpper_limit_number(message.getUpper_limit_number() - 1);
                AppPrefs.saveS3CountMessage(activity, message);
                EoliaApplication.getInstance().isShowingCountMessage = false;
                AppUtils.onS3CountFileReady(activity, isFromStartActivity);
            }
        };

        // Only status 200 shows the notice; 204 counts as success in UrlCheckTask yet still takes
        // the else branch here, as do errors.
        if (responseCode == 200) {
            if(isFromStartActivity) {
                u.fetchWithCallback(activity, s3MessageUrl, confirmListener);
            } else {
                // Outside startup the application's current activity is copied to the BaseActivity
                // static; when it is null neither the notice nor onS3CountFileReady runs.
                BaseActivity.currentActivity = EoliaApplication.currentActivity;

                if (BaseActivity.currentActivity != null) {
                    fetchWithCallback(activity, s3MessageUrl, confirmListener);
                }
            }
        } else {
            onS3CountFileReady(activity, isFromStartActivity);
        }
    }

    /**
     * Continues after the notice step: the splash activity runs checkAppVersion when called from
     * startup, a BaseActivity runs fetchVersion otherwise, and any other combination does nothing.
     */
    public static void onS3CountFileReady(Context context, boolean isFromStartActivity) {
        Logger.debug(TAG, "afterS3CountFile START");
        if (isFromStartActivity && context instanceof EoliaSplashActivity) {
            Logger.debug(TAG, "afterS3CountFile: getUpdateData");
            final EoliaSplashActivity splashActivity = (EoliaSplashActivity) context;
            splashActivity.checkAppVersion();
        } else if(!isFromStartActivity && context instanceof BaseActivity) {
            Logger.debug(TAG, "afterS3CountFile: fetchVersion");
            final BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.fetchVersion();
        }
        Logger.debug(TAG, "afterS3CountFile END");
    }

    /**
     * The first aircon whose appliance id equals cloudApplianceCode decides; within its function
     * list the first entry with a matching id returns its isFunction_name flag. Missing appInfo,
     * aircon list, functions, function list or match all return false, and a null aircon is
     * skipped.
     */
    public boolean hasFunction(String cloudApplianceCode, String functionKey) {
        AppInfo appInfo = EoliaApplication.getInstance().appInfo;

        if(appInfo == null) return false;

        ArrayList<Aircon> airconArray = appInfo.getAirconArray();

        if(airconArray == null) return false;

        for(Aircon aircon : airconArray) {
            if(aircon != null && aircon.getBaseInfo().getApplianceId().equals(cloudApplianceCode)) {
                FunctionsResponse functionsResponse = aircon.getFunctions();
                if(functionsResponse == null) return false;


                ArrayList<FunctionsResponse.Function> functionList = functionsResponse.getAc_function_list();
                if(functionList == null) return false;

                for(FunctionsResponse.Function function : functionList) {
                    if(function != null && function.getFunction_id().equals(functionKey)) {
                        return function.isFunction_name();
                    }
                }
                return false;
            }
        }
        return false;
    }

    /**
     * Selects aircons that have vitalmonitor or airquality enabled and whose initialize flag is
     * false. The break after the first enabled match adds each aircon at most once, even when both
     * functions are enabled. Aircons without functions are skipped, and missing appInfo or list
     * gives an empty list.
     */
    public ArrayList<Aircon> getFunctionAirconList() {
        ArrayList<Aircon> result = new ArrayList<>();
        if(EoliaApplication.getInstance().appInfo == null || EoliaApplication.getInstance().appInfo.getAirconArray() == null) return result;

        List<Aircon> airconList = EoliaApplication.getInstance().appInfo.getAirconArray();

        for (Aircon aircon : airconList) {
            if (aircon.getFunctions() == null || aircon.getFunctions().getAc_function_list() == null) {
                continue;
            }

            List<FunctionsResponse.Function> functions = aircon.getFunctions().getAc_function_list();

            for (FunctionsResponse.Function func : functions) {
                if (("vitalmonitor".equals(func.getFunction_id()) || "airquality".equals(func.getFunction_id()))
                        && func.isFunction_name()) {
                    if(!aircon.getBaseInfo().getInitialize_flg()) {
                        result.add(aircon);
                    }
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Splits minutes into hours and remainder with the unit words: 135 gives "2 時間 15 分", and 45
     * gives "0 時間 45 分".
     */
    public String formatAbsenceTime(int minutes) {
        return minutes / 60 + " 時間 " + minutes % 60 + " 分";
    }

    /**
     * Inverse of formatAbsenceTime: the text before " 時間" is hours and the text between it and "
     * 分" is minutes, so "2 時間 15 分" gives 2 × 60 + 15 = 135. Any format or number error is printed
     * and 0 is returned, since the sum is assigned only when both parts parse.
     */
    public int getAbsenceMinutes(String text) {
        Logger.debug(TAG, "getAbsenceMinutes START");
        int minutes = 0;
        try {
            minutes = Integer.parseInt(text.split(" 時間")[0]) * 60
                    + Integer.parseInt(text.split(" 時間")[1].split(" 分")[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.debug(TAG, "getAbsenceMinutes END");
        return minutes;
    }

    /**
     * Looks the icon up in the application's file cache; a missing file, or a null cache map whose
     * lookup throws, leads to the catch. There the stored weather icon version is cleared and
     * saved, so the next updateWeatherIcons finds no saved version and downloads again; null is
     * returned.
     */
    public File getWeatherIconFile(String name, Context context) {
        HashMap<String, File> iconFiles = EoliaApplication.getInstance().fileCache;
        try {
            File file = iconFiles.get(name);
            if (file == null) {
                throw new Exception();
            }
            return file;
        } catch (Exception e) {
            VersionsResponse versionsResponse = AppPrefs.loadVersionData(context);
            if (versionsResponse != null) {
                VersionsResponse.WeatherIcon weatherIcon = versionsResponse.weather_icon;
                if (weatherIcon != null && weatherIcon.version != null) {
                    weatherIcon.version = null;
                    Logger.debug(TAG, "天気アイコン表示時にアイコンファイルなし");
                    Logger.debug(TAG, "天気アイコン表示時にアイコンファイルなしによる永続化領域の天気アイコンバージョンをクリアする処理");
                    versionsResponse.saveData(context);
                }
            }
            return null;
        }
    }

    /**
     * Skips the download only when saved and latest icon versions are equal and local files load
     * into the cache as a non-null map. Otherwise, when latest has a version and URL, the ZIP is
     * downloaded and extracted and the cache refilled. On a failure in either step the version and
     * URL in latest are cleared, so a caller that saves the result retries next time. latest is
     * returned in every case.
     */
    public VersionsResponse updateWeatherIcons(Context context, VersionsResponse latest, VersionsResponse saved) {
        WeatherIconDownloader downloader = new WeatherIconDownloader(context);
        boolean needsDownload = true;
        if (saved != null && saved.weather_icon != null) {
            String savedVersion = saved.weather_icon.version;
            if (savedVersion != null && latest != null && latest.weather_icon != null) {
                String latestVersion = latest.weather_icon.version;
                if (latestVersion != null && savedVersion.equals(latestVersion)) {
                    EoliaApplication.getInstance().fileCache = downloader.getWeatherIconFiles();
                    needsDownload = EoliaApplication.getInstance().fileCache == null;
                }
            }
        }
        if (needsDownload && latest != null) {
            VersionsResponse.WeatherIcon weatherIcon = latest.weather_icon;
            if (weatherIcon != null && weatherIcon.version != null && weatherIcon.url != null) {
                try {
                    try {
                        downloader.download(weatherIcon.url);
                    } catch (Exception e) {
                        Logger.debug(TAG, "天気アイコンZIPファイルダウンロード処理失敗");
                        throw e;
                    }
                    try {
                        downloader.extractZip();
                    } catch (Exception e) {
                        Logger.debug(TAG, "天気アイコンZIPファイル解凍失敗");
                        throw e;
                    }
                    EoliaApplication.getInstance().fileCache = downloader.getWeatherIconFiles();
                    return latest;
                } catch (Exception e) {
                    VersionsResponse.WeatherIcon failedIcon = latest.weather_icon;
                    failedIcon.version = null;
                    failedIcon.url = null;
                    Logger.debug(TAG, "永続化領域の天気アイコンバージョンをクリアする処理");
                }
            }
        }
        return latest;
    }

    /**
     * The splash screen and InitNotification never restart; any other activity restarts when
     * appInfo's app state is 1, and true tells the caller the activity is finishing.
     */
    public static boolean restartAppIfNeeded(Activity context) {
        if(context instanceof EoliaSplashActivity || context instanceof InitNotification) {
            return false;
        } else {
            if(EoliaApplication.getInstance().appInfo.getAppState() == 1) {
                restartApp(context);
                return true;
            }
            return false;
        }
    }

    /**
     * Starts the package's launch intent with FLAG_ACTIVITY_CLEAR_TOP, then finishes the current
     * activity.
     */
    public static void restartApp(Activity context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        context.finish();
    }

    /**
     * Adds 0.5 before the cast to round to the nearest pixel: 3 dp at density 2.625 is 7.875, plus
     * 0.5 is 8.375, giving 8.
     */
    public static int dpToPx(float dp, Context context){
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
    
    /**
     * Divides by density with no rounding, so the result can be fractional.
     */
    public static float pxToDp(Context context, float f) {
        return f / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Replaces '+' with '-' and '/' with '_'; '=' and other characters are left as they are, and
     * null or empty input comes back unchanged.
     */
    public static String toUrlSafe(String value) {
        if (StringUtils.isEmpty(value)) return value;

        return value.replace('+', '-').replace('/', '_');
    }

    /**
     * Builds one flat list and writes a type code onto each message: 2 service, 3 letter, 4
     * concierge, then for the given appliance 1 AI, 5 approach-home, 6 AI rest and 7
     * ready-learning, followed by filtered personal messages. The type is set on the response's
     * own objects, so the response is changed. Appliance groups are added only with a non-null id
     * and isNone false; the list is not sorted here.
     */
    public ArrayList<CommonMsg> collectMessages(CommonMsgListResponse commonMsgListResponse, String appliance_id, boolean isNone) {
        ArrayList<CommonMsg> noticeList = new ArrayList<CommonMsg>();

        if (commonMsgListResponse != null) {
            if (commonMsgListResponse.service_message != null && commonMsgListResponse.service_message.message_list != null) {
                for (CommonMsg msg : commonMsgListResponse.service_message.message_list) {
                    msg.type = 2;
                    noticeList.add(msg);
                }
            }
            if (commonMsgListResponse.air_letter != null && commonMsgListResponse.air_letter.message_list != null) {
                for (CommonMsg msg : commonMsgListResponse.air_letter.message_list) {
                    msg.type = 3;
                    noticeList.add(msg);
                }
            }
            if (commonMsgListResponse.air_concerge != null && commonMsgListResponse.air_concerge.message_list != null) {
                for (CommonMsg msg : commonMsgListResponse.air_concerge.message_list) {
                    msg.type = 4;
                    noticeList.add(msg);
                }
            }
            if(appliance_id != null && !isNone) {
                // Only the first matching appliance is taken for AI messages
                if (commonMsgListResponse.ai_message != null && commonMsgListResponse.ai_message.appliance_info_list != null) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : commonMsgListResponse.ai_message.appliance_info_list) {
                        if (airconInfo != null && appliance_id.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    msg.type = 1;
                                    noticeList.add(msg);
                                }
                            }
                            break;
                        }
                    }
                }

                // Unlike the AI group, these loops do not stop at the first match, so every entry
                // with the appliance id contributes its messages.
                if (commonMsgListResponse.approachHome != null && !isNullOrEmpty(commonMsgListResponse.approachHome.appliance_info_list)) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : commonMsgListResponse.approachHome.appliance_info_list) {
                        if (airconInfo != null && appliance_id.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    msg.type = 5;
                                    noticeList.add(msg);
                                }
                            }
                        }
                    }
                }

                if (commonMsgListResponse.aiRest != null && !isNullOrEmpty(commonMsgListResponse.aiRest.appliance_info_list)) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : commonMsgListResponse.aiRest.appliance_info_list) {
                        if (airconInfo != null && appliance_id.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    msg.type = 6;
                                    noticeList.add(msg);
                                }
                            }
                        }
                    }
                }

                if (commonMsgListResponse.readyLearning != null && !isNullOrEmpty(commonMsgListResponse.readyLearning.appliance_info_list)) {
                    for (CommonMsgListResponse.AirconInfo airconInfo : commonMsgListResponse.readyLearning.appliance_info_list) {
                        if (airconInfo != null && appliance_id.equals(airconInfo.appliance_id)) {
                            if (airconInfo.message_list != null) {
                                for (CommonMsg msg : airconInfo.message_list) {
                                    msg.type = 7;
                                    noticeList.add(msg);
                                }
                            }
                        }
                    }
                }

                // skipBundle true keeps personal messages whose banner URL is "non-use".
                List<PersonalMsg> personalMessageList = getPersonalMessages(commonMsgListResponse, appliance_id, isNone, true);
                noticeList.addAll(personalMessageList);
            }
        }

        Logger.debug(TAG, "fetchNoticeList noticeList.size === " + noticeList.size());

        return noticeList;
    }

    /**
     * Keeps personal messages addressed to appliance_id or to "unspecified"; with skipBundle
     * false, messages whose banner URL is "non-use" are also dropped. A null response, null id or
     * isNone true gives an empty list.
     */
    public ArrayList<PersonalMsg> getPersonalMessages(
            CommonMsgListResponse commonMsgListResponse,
            String appliance_id, boolean isNone,
            boolean skipBundle
    ) {
        ArrayList<PersonalMsg> result = new ArrayList<PersonalMsg>();

        if (commonMsgListResponse == null) return result;
        if (appliance_id == null) return result;
        if (isNone) return result;

        if (commonMsgListResponse.personalMessages != null && !isNullOrEmpty(commonMsgListResponse.personalMessages.message_list)) {
            for (PersonalMsg message : commonMsgListResponse.personalMessages.message_list) {
                final String applianceId = message.getApplianceId();
                final boolean isOW =
                        appliance_id.equals(applianceId) ||
                        "unspecified".equals(applianceId);
                if (!isOW) continue;

                if (!skipBundle && "non-use".equals(message.getBannerUrl())) continue;

                result.add(message);
            }
        }

        return result;
    }

    /**
     * Runs UrlCheckTask on the url; the listener later gets an error flag and the HTTP status
     * code.
     */
    public void checkUrlStatus(Context activity, String url, LoadCallback listener) {
        TaskRunner.execute(new UrlCheckTask(activity, listener), new String[]{url});
    }

    /**
     * Same task and arguments as checkUrlStatus.
     */
    public void checkUrlOnline(Context activity, String url, LoadCallback listener) {
        TaskRunner.execute(new UrlCheckTask(activity, listener), new String[]{url});
    }

    /**
     * Returns 1 only when the aircon is found, supports firmware_update and its firmwareUpdateInfo
     * has update_status true; otherwise 0. A missing aircon skips the function check and also ends
     * at 0. The aircon array must be non-null.
     */
    public int getFirmwareCircleState(String applianceId) {
        Logger.debug(TAG, "showCircleColorByFirmware start applicanceId = " + applianceId);
        AppUtils self = new AppUtils();

        ArrayList<Aircon> airconArray = EoliaApplication.getInstance().appInfo.getAirconArray();
        Aircon aircon = null;

        for (Aircon air : airconArray) {
            if (air != null) {
                if (applianceId.equals(air.getBaseInfo().getApplianceId())) {
                    aircon = air;
                    break;
                }
            }
        }

        if(aircon != null) {
            if (!self.hasFunction(aircon.getBaseInfo().getApplianceId(), "firmware_update")) {
                Logger.debug(TAG, "showCircleColorByFirmware end notCircle = 0");
                return 0;
            }
        }

        boolean notCircle = false;

        if(aircon != null) {
            FirmwareUpdateInfoResponse firmwareUpdateInfo = aircon.firmwareUpdateInfo;
            if (firmwareUpdateInfo != null && firmwareUpdateInfo.update_status) {
                notCircle = true;
            }
        }

        if(notCircle) {
            Logger.debug(TAG, "showCircleColorByFirmware end notCircle = 0");
            return 1;
        }

        Logger.debug(TAG, "showCircleColorByFirmware end notCircle = 0");
        return 0;
    }

    /**
     * Sorts the list in place by parsed date_time, earliest first, and returns the same list,
     * using the shared dateParser and calendar fields.
     */
    public ArrayList<WeatherForecastResponse.Hour> sortHours(ArrayList<WeatherForecastResponse.Hour> hours) {
        Collections.sort(hours, new Comparator<WeatherForecastResponse.Hour>() {
            @Override
            public int compare(WeatherForecastResponse.Hour o1, WeatherForecastResponse.Hour o2) {
                try {
                    calendar.setTime(dateParser.parse(o1.date_time));
                    Long t1 = calendar.getTimeInMillis();
                    calendar.setTime(dateParser.parse(o2.date_time));
                    Long t2 = calendar.getTimeInMillis();
                    if (t1 > t2) {
                        return 1;
                    } else {
                        return -1;
                    }
                } catch (Exception e) {
                    return -1;
                }
            }
        });
        return hours;
    }

    /**
     * Bubble sort in place: on each outer pass i, j walks down from the end and swaps neighbours
     * at j - 2 and j - 1 when the later one sorts first, so the smallest remaining item settles at
     * index i - 1. Order is day_of_week as strings, then time in minutes; equal pairs are not
     * swapped, so their order is kept. Example: days "1" then "0" swap to "0", "1".
     */
    public ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> sortWeeklyTimers(ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> weeklyTimerInfos) {
        ArrayList<WeeklyTimerInfoResponse.WeeklyTimerInfo> sorted = weeklyTimerInfos;
        if(sorted == null) {
            return null;
        }

        TimeFormat timeFormat = new TimeFormat();

        for(int i = 1; i < sorted.size(); i++) {
            for (int j = sorted.size(); j > i; j--) {
                WeeklyTimerInfoResponse.WeeklyTimerInfo t1 = sorted.get(j - 1);
                WeeklyTimerInfoResponse.WeeklyTimerInfo t2 = sorted.get(j - 2);

                if (t1.day_of_week.compareTo(t2.day_of_week) < 0) {
                    sorted.set(j - 2, t1);
                    sorted.set(j - 1, t2);
                } else if(t1.day_of_week.compareTo(t2.day_of_week) == 0) {
                    if (timeFormat.toMinutes(t1.time) < timeFormat.toMinutes(t2.time)) {
                        sorted.set(j - 2, t1);
                        sorted.set(j - 1, t2);
                    }
                }
            }
        }
        return sorted;
    }

    /**
     * Shows a notice with the given title and message and no result listener.
     */
    public void showErrorDialog(Activity activity, String title, String message) {
        CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.t0005), message, null);
        dialog.setTitle(title);
        dialog.show(activity.getFragmentManager(), null);
    }

    /**
     * The dialog is shown first and the listener attached afterwards; only errorCode 2 finishes
     * the activity on confirm, and other codes attach no listener.
     */
    public void showT0004Dialog(final Activity activity, int errorCode) {
        Logger.debug(TAG, "showT0004 START");
        CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.t0005), activity.getString(R.string.t0004), null);
        dialog.setTitle(activity.getString(R.string.t0012));
        dialog.show(activity.getFragmentManager(), null);

        if(errorCode == 2) {
            dialog.setListener(new CommonDialog.ResultListener() {
                @Override
                public void onResult(boolean isPositive) {
                }
                @Override
                public void onConfirm(Dialog dialog) {
                    activity.finish();
                }
            });
        }
        Logger.debug(TAG, "showT0004 END");
    }

    /**
     * Same flow as showT0004Dialog with the t0305 message and t0303 title.
     */
    public void showT0306Dialog(final Activity activity, int errorCode) {
        Logger.debug(TAG, "showT0306 START");
        CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.t0005), activity.getString(R.string.t0305), null);
        dialog.setTitle(activity.getString(R.string.t0303));
        dialog.show(activity.getFragmentManager(), null);

        if(errorCode == 2) {
            dialog.setListener(new CommonDialog.ResultListener() {
                @Override
                public void onResult(boolean isPositive) {
                }
                @Override
                public void onConfirm(Dialog dialog) {
                    activity.finish();
                }
            });
        }
        Logger.debug(TAG, "showT0306 END");
    }

    /**
     * Returns the first entry in the application's airrich setting list whose appliance_id
     * matches, or null when none does or the setting is missing.
     */
    public AirrichSettingResponse.AcListBean findAcBean(String cloudApplianceCode) {
        AirrichSettingResponse resp = EoliaApplication.getInstance().airrichSetting;
        if (resp != null && resp.getAc_list() != null) {
            for (AirrichSettingResponse.AcListBean acListBean : resp.getAc_list()) {
                if (acListBean != null && acListBean.appliance_id.equals(cloudApplianceCode)) {
                    return acListBean;
                }
            }
        }

        return null;
    }

    /**
     * Returns the first entry whose link is "linked"; a null list or no such entry gives null.
     */
    public AirrichSettingDetailResponse.LinkListBean findLinkedBean(List<AirrichSettingDetailResponse.LinkListBean> linkListBeanList) {
        if (linkListBeanList != null) {
            for (AirrichSettingDetailResponse.LinkListBean linkListBean : linkListBeanList) {
                if (linkListBean != null && "linked".equals(linkListBean.link)) {
                    return linkListBean;
                }
            }
        }

        return null;
    }


    /**
     * Returns the appliance_type of the first aircon with the matching id, or 0 when appInfo, the
     * list or a match is missing.
     */
    public int getApplianceType(String cloudApplianceCode) {
        AppInfo appInfo = EoliaApplication.getInstance().appInfo;
        if(appInfo != null) {
            ArrayList<Aircon> airconArray = appInfo.getAirconArray();
            if(airconArray != null) {
                for(Aircon aircon : airconArray) {
                    if(aircon != null) {
                        if (aircon.getBaseInfo().getApplianceId().equals(cloudApplianceCode)) {
                            return aircon.getBaseInfo().appliance_type;
                        }
                    }
                }
            }
        }
        return 0;
    }

    public void showProgressDialog(Activity activity) {
        // Keeps the dialog in the instance field so dismissDialog on the same instance can close
        // it.
        dialog = MessageDialog.newInstance(activity.getString(R.string.t0321));
        dialog.show(activity.getFragmentManager(), null);
    }

    public static boolean isNullOrEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }

    public void dismissDialog() {
        if (dialog != null) {
            // dismissAllowingStateLoss allows dismissal after the activity has saved its state,
            // where a plain dismiss would throw.
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * Returns the later of the latest message time stored under the null key and the one stored
     * for appliance a. Equal values return the first, an empty value yields the other, and a value
     * that fails to parse also yields the other. Example: when the null-key time is one hour after
     * the appliance's time, the null-key time is returned.
     */
    public String latestTime(Context context, String a) {
        String c = AppPrefs.loadLatestMessageTime(context, null);
        String d = AppPrefs.loadLatestMessageTime(context, a);

        if (c.equals(d)) {
            return c;
        } else if (StringUtils.isEmpty(c)) {
            return d;
        } else if (StringUtils.isEmpty(d)) {
            return c;
        } else {
            String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss";
            Date date1;
            Date date2;

            try {
                date1 = TimeFormat.parseDateWithPattern(c, dateFormatPattern);
            } catch (ParseException e) {
                return d;
            }

            try {
                date2 = TimeFormat.parseDateWithPattern(d, dateFormatPattern);
            } catch (ParseException e) {
                return c;
            }

            if (date1.compareTo(date2) < 0) {
                return d;
            }

            return c;
        }
    }

    /**
     * Ignores read messages. The stored latest time for the key is the baseline, or one year ago
     * when none is stored or it fails to parse. A message newer than the baseline becomes the new
     * stored time and sets the new-arrival and arrival-dialog flags, which getUnreadBadgeType
     * reads to return 3.
     */
    private void markNewMessage(Context context, CommonMsg msg, String applicanceId) {
        if (msg.isRead()) return;

        String loadLatestMessageTime = AppPrefs.loadLatestMessageTime(context, applicanceId);
        String dateFormatPattern = "yyyy-MM-dd'T'HH:mm:ss";

        Date date = null;
        if (!loadLatestMessageTime.isEmpty()) {
            try {
                date = TimeFormat.parseDateWithPattern(loadLatestMessageTime, dateFormatPattern);
            } catch (ParseException e) {
                Logger.debug(TAG, e.toString());
            }
        }

        if (date == null) {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.YEAR, -1);
            date = calendar.getTime();
        }

        try {
            if (date.compareTo(TimeFormat.parseDateWithPattern(msg.message_time, dateFormatPattern)) < 0) {
                AppPrefs.saveLatestMessageTime(context, applicanceId, msg.message_time);
                AppPrefs.saveNewArrivals(context, applicanceId, true);
                AppPrefs.saveNewArrivalsDialogNeeded(context, applicanceId, true);
            }
        } catch (ParseException e) {
            Logger.debug(TAG, e.toString());
        }

    }

    // Checks the newest message of each kind against the stored latest message time
    public void checkNewMessages(Context context, CommonMsgListResponse response) {
        if (response == null) {
            return;
        }
        // Only the first message of each list is compared against the stored time.
        if (response.service_message != null) {
            ArrayList<CommonMsg> messageList = response.service_message.message_list;
            if (messageList != null && !messageList.isEmpty()) {
                // Service messages are recorded under the null key.
                markNewMessage(context, response.service_message.message_list.get(0), null);
            }
        }
        if (response.personalMessages != null) {
            ArrayList<PersonalMsg> messageList = response.personalMessages.message_list;
            if (messageList != null && !messageList.isEmpty()) {
                PersonalMsg msg = response.personalMessages.message_list.get(0);
                // A personal message addressed to "unspecified" uses the null key; any other uses
                // its own appliance id.
                markNewMessage(context, msg, !"unspecified".equals(msg.getApplianceId()) ? msg.getApplianceId() : null);
            }
        }
        if (response.readyLearning != null) {
            ArrayList<CommonMsgListResponse.AirconInfo> applianceInfoList = response.readyLearning.appliance_info_list;
            if (applianceInfoList != null && !applianceInfoList.isEmpty()) {
                // Ready-learning messages are checked per appliance entry, using the first message
                // of each entry and that entry's appliance id.
                for (CommonMsgListResponse.AirconInfo airconInfo : response.readyLearning.appliance_info_list) {
                    if (airconInfo != null) {
                        ArrayList<CommonMsg> messageList = airconInfo.message_list;
                        if (messageList != null && !messageList.isEmpty()) {
                            markNewMessage(context, airconInfo.message_list.get(0), airconInfo.appliance_id);
                        }
                    }
                }
            }
        }
    }

    /**
     * Confirm opens this app's system details settings; with finishWhenOk true, both confirm and
     * the other result callback also finish the activity.
     */
    public void showSettingsDialog(final Activity activity, final boolean finishWhenOk) {
        CommonDialog dialog = CommonDialog.newConfirm(activity.getString(R.string.air_connect_update), activity.getString(R.string.t0005),
                activity.getString(R.string.t0145), new CommonDialog.ResultListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        activity.startActivity(createAppSettingsIntent(activity));
                        if (finishWhenOk) activity.finish();
                    }

                    @Override
                    public void onResult(boolean isPositive) {
                        if (finishWhenOk) activity.finish();
                    }
                }
        );

        dialog.setTitle(activity.getString(R.string.version_update_t0320));
        dialog.show(activity.getFragmentManager(), null);
    }

    private Intent createAppSettingsIntent(Context context) {
        final Intent intent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK starts Settings in its own task, and the "package" URI selects
        // this app's details page.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        final Uri uri = Uri.fromParts("package", context.getPackageName(), null);
        intent.setData(uri);
        return intent;
    }

    public void openUpdateScreen(final Activity activity) {
        Logger.debug(TAG, "showVersionUpDialog START");
        final Intent intent = new Intent(activity, UpdateActivity.class);
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing UpdateActivity forward instead of
        // stacking a second one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        activity.startActivity(intent);
        Logger.debug(TAG, "showVersionUpDialog END");
    }

    /**
     * Moves the first of up to ten running tasks whose top activity belongs to this package to the
     * front and returns true; false when none matches. On recent Android versions getRunningTasks
     * returns only the caller's own tasks.
     */
    public boolean bringToFront(final Context context) {
        Logger.debug(TAG, "moveToFont START");
        final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningTaskInfo task : activityManager.getRunningTasks(10)) {
            if (context.getPackageName().equals(task.topActivity.getPackageName())) {
                activityManager.moveTaskToFront(task.id, 1);
                Logger.debug(TAG, "moveToFont: true");
                return true;
            }
        }
        Logger.debug(TAG, "moveToFont: false");
        return false;
    }

    /**
     * Starts the 60 second web view timeout and the URL status check without a progress indicator;
     * the page itself is not loaded here, and the listener gets the check result.
     */
    public void loadWebUrlQuick(Context context, WebView webView, String url, LoadCallback listener) {
        startWebViewTimeout(webView);

        TaskRunner.execute(new UrlCheckTask(context, listener), new String[]{url});
    }

    /**
     * Same as loadWebUrlQuick, except that a BaseActivity also shows its progress indicator first.
     */
    public void loadWebUrl(Context context, WebView webView, String url, LoadCallback listener) {
        startWebViewTimeout(webView);

        if(context instanceof BaseActivity) {
            final BaseActivity baseActivity = (BaseActivity) context;
            baseActivity.showProgress();
        }

        TaskRunner.execute(new UrlCheckTask(context, listener), new String[]{url});
    }

    // Orders by priority, then by message time with newer messages first
    public Comparator getMessageComparator() {
        final Comparator cp = new Comparator<CommonMsg>() {
            @Override
            public int compare(CommonMsg msg1, CommonMsg msg2) {
                try {
                    // Higher priority sorts first: priorities 3 and 1 give 1 - 3 = -2, putting the
                    // priority 3 message ahead. Any exception, such as a null message, returns 1.
                    int priorityResult = msg1.getMessagePriority() - msg2.getMessagePriority();

                    if (priorityResult != 0) {
                        return msg2.getMessagePriority() - msg1.getMessagePriority();
                    }

                    long date1 = parseMessageTime(msg1.message_time);
                    long date2 = parseMessageTime(msg2.message_time);
                    // Within one priority, newer messages come first. Equal times return 0, and a
                    // message_time that cannot be parsed sorts as the oldest.
                    return Long.compare(date2, date1);
                } catch (Exception e) {
                    return 1;
                }
            }
        };
        return cp;
    }

    /**
     * Returns Long.MIN_VALUE when the time is missing or does not parse, which makes such messages
     * the oldest; it reuses the shared calendar and dateParser.
     */
    private long parseMessageTime(String time) {
        try {
            calendar.setTime(dateParser.parse(time));
            return calendar.getTimeInMillis();
        } catch (Exception e) {
            return Long.MIN_VALUE;
        }
    }

    /**
     * Clears stored user data by saving null, then removes the stored auth data.
     */
    public void clearLoginData(final Context ctx) {
        AppPrefs.saveUserData(ctx, null);
        AppPrefs.removeAuthData(ctx);
    }

    /**
     * Limits to 0 through 100: 150 gives 100, -5 gives 0, 42.5 stays 42.5. NaN fails both
     * comparisons and passes through as NaN.
     */
    public float clampPercent(double value) {
        if (value <= 0.0) {
            return 0.0F;
        }
        if (value >= 100.0) {
            return 100.0F;
        }
        return (float) value;
    }

    public void clearAllData(Context context) {
        if (EoliaApplication.getInstance().fileCache != null)
        EoliaApplication.getInstance().fileCache.clear();
        // termId is read before the preferences are wiped and written back afterwards, so the
        // notification term id survives; reversing the order would lose it.
        String termId = AppPrefs.loadNotificationTermId(context);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.clear();
        // commit writes synchronously, so the wipe is finished before termId is saved again.
        editor.commit();
        NotificationsResponse notificationsResponse = new NotificationsResponse();
        notificationsResponse.termId = termId;
        notificationsResponse.saveData(context);
        // Deletes the keystore key after the preferences are wiped.
        KeystoreHelper.getInstance().deleteKey();
        Logger.debug(TAG, "永続化領域の暗号化したトークンとKeyStoreの暗号化キーを削除");
    }

    /**
     * Finds the first message with noticeId across the groups in a fixed order, marks it read and
     * moves one from count_unread to count_already_read; personal messages only lower
     * count_unread. The method returns after the first match, so a duplicate id in a later group
     * stays unread. noticeId must be non-null.
     */
    public void markMessageRead(String noticeId) {
        CommonMsgListResponse response = EoliaApplication.getInstance().appInfo.noticeList;
        if (response == null) {
            return;
        }

        if (response.service_message != null && response.service_message.message_list != null) {
            for (CommonMsg msg : response.service_message.message_list) {
                String msgId = msg.getMsgId();
                if (noticeId.equals(msgId)) {
                    msg.setRead(true);
                    response.service_message.count_unread--;
                    response.service_message.count_already_read++;
                    return;
                }
            }
        }

        if (response.air_letter != null && response.air_letter.message_list != null) {
            for (CommonMsg msg : response.air_letter.message_list) {
                if (noticeId.equals(msg.getMsgId())) {
                    msg.setRead(true);
                    response.air_letter.count_unread--;
                    response.air_letter.count_already_read++;
                    return;
                }
            }
        }

        if (response.air_concerge != null && response.air_concerge.message_list != null) {
            for (CommonMsg msg : response.air_concerge.message_list) {
                String msgId = msg.getMsgId();

                if (noticeId.equals(msgId)) {
                    msg.setRead(true);
                    response.air_concerge.count_unread--;
                    response.air_concerge.count_already_read++;
                    return;
                }
            }
        }

        if (response.ai_message != null && response.ai_message.appliance_info_list != null) {
            for (CommonMsgListResponse.AirconInfo airconInfo : response.ai_message.appliance_info_list) {
                if (airconInfo.message_list != null) {
                    for (CommonMsg msg : airconInfo.message_list) {
                        if (noticeId.equals(msg.getMsgId())) {
                            response.ai_message.count_unread--;
                            response.ai_message.count_already_read++;
                            msg.setRead(true);
                            return;
                        }
                    }
                }
            }
        }

        if (response.approachHome != null && !isNullOrEmpty(response.approachHome.appliance_info_list)) {
            for (CommonMsgListResponse.AirconInfo airconInfo : response.approachHome.appliance_info_list) {
                if (airconInfo.message_list != null) {
                    for (CommonMsg msg : airconInfo.message_list) {
                        if (noticeId.equals(msg.getMsgId())) {
                            response.approachHome.count_unread--;
                            response.approachHome.count_already_read++;
                            msg.setRead(true);
                            return;
                        }
                    }
                }
            }
        }
        if (response.aiRest != null && !isNullOrEmpty(response.aiRest.appliance_info_list)) {
            for (CommonMsgListResponse.AirconInfo airconInfo : response.aiRest.appliance_info_list) {
                if (airconInfo.message_list != null) {
                    for (CommonMsg msg : airconInfo.message_list) {
                        if (noticeId.equals(msg.getMsgId())) {
                            response.aiRest.count_unread--;
                            response.aiRest.count_already_read++;
                            msg.setRead(true);
                            return;
                        }
                    }
                }
            }
        }

        if (response.readyLearning != null && !isNullOrEmpty(response.readyLearning.appliance_info_list)) {
            for (CommonMsgListResponse.AirconInfo airconInfo : response.readyLearning.appliance_info_list) {
                if (airconInfo.message_list != null) {
                    for (CommonMsg msg : airconInfo.message_list) {
                        if (noticeId.equals(msg.getMsgId())) {
                            response.readyLearning.count_unread--;
                            response.readyLearning.count_already_read++;
                            msg.setRead(true);
                            return;
                        }
                    }
                }
            }
        }

        if (response.personalMessages != null && response.personalMessages.message_list != null) {
            for (PersonalMsg msg : response.personalMessages.message_list) {
                if (noticeId.equals(msg.getMsgId())) {
                    msg.setRead(true);
                    response.personalMessages.count_unread--;
                    return;
                }
            }
        }
    }

    /**
     * True when any aircon of appliance_type 2 has device_register_num of 1 or less; missing
     * appInfo or list gives false.
     */
    public boolean hasSingleRegisteredAc() {
        if (EoliaApplication.getInstance().appInfo != null && EoliaApplication.getInstance().appInfo.getAirconArray() != null) {
            for (Aircon aircon : EoliaApplication.getInstance().appInfo.getAirconArray()) {
                if (2 == aircon.getBaseInfo().appliance_type) {
                    if (aircon.getBaseInfo().device_register_num <= 1) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public void fetchWithCallback(final Activity a, final String url, final ConfirmListener listener) {
        // Marks the notice as showing before the dialog opens; the listener from
        // handleS3CountResponse clears the flag when the dialog closes.
        EoliaApplication.getInstance().isShowingCountMessage = true;
        CountMessageDialog.show2(a, url, listener);
    }

    /**
     * Shows the web message dialog without touching the showing flag.
     */
    public void fetchWithCallbackAlt(final Activity a, final String url, final ConfirmListener listener) {
        WebMessageDialog.show3(a, url, listener);
    }

    /**
     * Needs a String under "action": it becomes the Firebase event name and is removed from the
     * bundle so it is not sent as a parameter. Without it nothing is logged. The caller's bundle
     * is changed, and user properties are refreshed before the event.
     */
    public void logEvent(Bundle b, Context ctx) {
        Logger.debug(TAG, "google logEventBuilder START");
        FirebaseAnalytics analytics = EoliaApplication.getInstance().getFirebaseAnalytics();
        if(b.get("action") instanceof String) {
            String action = (String) b.get("action");

            for(String key : b.keySet()) {
                Logger.debug("analyticsEvent", key +":"+b.get(key));
            }

            b.remove("action");
            analytics.logEvent(action, addUserInfo(analytics, b, ctx, true));
        }
        Logger.debug(TAG, "google logEventBuilder END");
    }

    /**
     * Sets the screen name on the tracker before sending, then sends a productCode event when a
     * last product code is stored, and a screen view with uid and custom dimensions. For Firebase
     * it sets the current screen and logs SCREEN_VIEW with the caller's bundle plus model and
     * screen name.
     */
    public static void sendScreenAnalyticsWithBundle(Activity activity, String screenName, Bundle b) {
        AuthLoginResponse authLoginResponse = AppPrefs.loadUserData(activity);
        String productCode = AppPrefs.loadLastProductCode(activity);
        AnalyticsTracker tracker = EoliaApplication.getInstance().getAnalyticsTracker();
        tracker.setScreenName(screenName);
        Logger.info("google screen", "screenName:"+screenName);

        ScreenViewBuilder screenBuilder = new ScreenViewBuilder();
        if(authLoginResponse != null) {
            screenBuilder.set("&uid", authLoginResponse.getEncryptedUserId());
            Logger.info("google screen", "&uid:"+authLoginResponse.getEncryptedUserId());
        }

        if (StringUtils.isNotEmpty(productCode)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("model", productCode);
            AnalyticsEvent analyticsEvent = buildAnalyticsEvent("productCode", params);
            // buildAnalyticsEvent returns null when "productCode" has no ActionItem, so this line
            // needs that entry.
            tracker.send(analyticsEvent.build());
        }
        AppUtils u = new AppUtils();
        screenBuilder = u.addCustomDimensions(screenBuilder);
        tracker.send(screenBuilder.build());

        FirebaseAnalytics analytics = EoliaApplication.getInstance().getFirebaseAnalytics();
        analytics.setCurrentScreen(activity, screenName, null);
        Logger.debug("analyticsScreen", "screenName:" + screenName);

        Bundle screenBundle = u.addUserInfo(analytics, b, activity, false);

        if (StringUtils.isNotEmpty(productCode)) {
            screenBundle.putString("model", productCode);
        }

        screenBundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName);

        analytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, screenBundle);
    }

    /**
     * Sends the screen analytics with a fresh empty bundle.
     */
    public static void sendScreenAnalytics(Activity activity, String screenName) {
        Bundle b = new Bundle();
        sendScreenAnalyticsWithBundle(activity, screenName, b);
    }

    /**
     * With a context the error comes from string resources; a null context falls back to the
     * hard-coded message and code fields.
     */
    public ApiException buildDefaultError(Context ctx) {
        if (ctx != null) {
            return new ApiException(ctx.getString(R.string.error_message), ctx.getString(R.string.error_title));
        }
        return new ApiException(systemErrorMessage, errorCode);
    }

    /**
     * Network-notice form of buildDefaultError, with the same null-context fallback.
     */
    public ApiException buildErrorForContext(Context ctx) {
        if (ctx != null) {
            return new ApiException(ctx.getString(R.string.t0001), ctx.getString(R.string.network_confirm));
        }
        return new ApiException(systemErrorMessage, errorCode);
    }

    /**
     * The errorCode parameter hides the field of the same name. It is sent as the "model" param of
     * the "errorCode" template, then a Firebase "SystemError" event is logged with user info; an
     * empty code sends nothing.
     */
    public void sendErrorAnalytics(Activity activity, String errorCode) {
        Logger.debug(TAG, "sendAnalyticsErrorCode:" + errorCode);
        if (StringUtils.isNotEmpty(errorCode)) {
            Map<String, String> params;
            params = new HashMap<String, String>();
            params.put("model", errorCode);
            AnalyticsEvent event = AppUtils.buildAnalyticsEvent("errorCode", params);
            if(event != null) {
                AnalyticsTracker tracker = EoliaApplication.getInstance().getAnalyticsTracker();
                tracker.send(event.build());
            }

            FirebaseAnalytics analytics = EoliaApplication.getInstance().getFirebaseAnalytics();
            Bundle b = new Bundle();
            b.putString("errorCode", errorCode);
            Logger.debug("analyticsScreen", "errorCode:" + errorCode);
            analytics.logEvent("SystemError", addUserInfo(analytics, b, activity, false));
        }
    }

    /**
     * Sends the screen view first, then the error events for the same activity.
     */
    public void sendGoogleAnalytics(Activity activity, String page, String errorCode) {
        Logger.debug(TAG, "sendGoogleAnalytics = " + activity + ", page = "+ page + ", code = " + errorCode);
        sendScreenAnalytics(activity, page);
        sendErrorAnalytics(activity, errorCode);
    }

    /**
     * Makes the last occurrence of url inside target clickable and link-colored; url must occur in
     * target. A click opens the FAQ URL from the application's transition settings, not the url
     * argument, and does nothing when that URL is empty.
     */
    public SpannableString createFaqLink(Context context, String url, String target) {
        final View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View widget) {
                TransitionUrl transitionUrl = EoliaApplication.getInstance().transitionUrl;
                if ((transitionUrl != null) && !StringUtils.isEmpty(transitionUrl.eolia_faq_url)) {
                    JsonUtils.openUrl(context, transitionUrl.eolia_faq_url);
                }
            }
        };

        int[] matchStartIndex = new int[]{target.lastIndexOf(url)};
        final SpannableString clickableString = new SpannableString(target);

        clickableString.setSpan(new AppUtils.LinkSpan(clickListener), matchStartIndex[0], matchStartIndex[0] + url.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        clickableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.link_color)), matchStartIndex[0], matchStartIndex[0] + url.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        return clickableString;
    }

    // Throws a checked exception without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is unchecked and erased, so nothing is checked at runtime and th is thrown
        // as is. The RuntimeException return type lets callers write throw rethrow(t), so the
        // compiler treats the call as ending the method.
        throw (T) th;
    }

    /**
     * Inner class that forwards span clicks to the given listener; ClickableSpan's abstract
     * onClick(View) has the same signature as OnClickListener's, so one method fulfils both.
     */
    class LinkSpan extends ClickableSpan implements View.OnClickListener{
        private final View.OnClickListener listener;

        public LinkSpan(final View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(final View widget) {
            listener.onClick(widget);
        }
    }

    /**
     * Inner task that answers whether a URL responds with a success status. doInBackground returns
     * the error flag, and handleResult passes it with the stored status code to the listener.
     * responseCode is written on the background step, read on the result step, and stays 0 when
     * the request fails before a status arrives.
     */
    class UrlCheckTask extends ErrorHandlingTask {
        int responseCode = 0;
        Context context2;
        LoadCallback listener;

        public UrlCheckTask(Context context, LoadCallback listener) {
            super(context, false);
            this.context2 = context;
            this.listener = listener;
        }

        @Override
        protected Object doInBackground(Object orig) {
            String url = (String) orig;
            return requestStatusCode(url);
        }

        @Override
        protected void handleResult(Object orig) {
            Boolean isError = (Boolean) orig;
            onStatusReceived(isError);
        }

        protected Boolean requestStatusCode (String url) {
            try {
                URL target = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) ConnectionFactory.wrap(target.openConnection());
                // Both connect and read timeouts are 50 seconds.
                conn.setConnectTimeout(50000);
                conn.setReadTimeout(50000);
                conn.setRequestMethod("GET");
                conn.connect();
                int rsc = conn.getResponseCode();
                responseCode = rsc;
                // Only 200 and 204 count as success, so a 404 returns true. Any exception, such as
                // a malformed URL or a timeout, also returns true.
                return (rsc != 200 && rsc != 204);
            } catch (Exception e) {
                return true;
            }
        }

        /**
         * A null listener skips the notification.
         */
        protected void onStatusReceived (Boolean isError) {
            Logger.debug(TAG, "responseCode === " + responseCode);
            if (listener != null) {
                listener.onLoaded(isError, responseCode);
            }
        }
    }

    /**
     * Listener notified by the web view timeout handler through the static callback.
     */
    public interface Callback {
        public void onDone();
    }
}
