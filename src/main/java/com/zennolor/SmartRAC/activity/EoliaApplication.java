/*
 * Holds process-wide state as the app's Application subclass: a static instance reached through
 * getInstance, public fields that screens read and write, and lookup tables that onCreate builds
 * once through initAllMaps. It keeps its own stacks of open activities, dialogs and callbacks.
 * pushActivity and removeActivity maintain the activity stack, while finishAllActivities,
 * finishActivitiesAboveMain and findActivity unwind it from the top. finishAllActivities also runs
 * resetAppState to drop fetched data, and restartApp relies on it before it relaunches the
 * launcher screen. onConfigurationChanged compares portrait configurations with a snapshot and
 * kills the process when screen width or language has changed.
 */
package com.zennolor.SmartRAC.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.MyDevice;
import com.zennolor.SmartRAC.model.NotificationsDataModel;
import com.zennolor.SmartRAC.model.aircon.AppInfo;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.MasterRoom;
import com.zennolor.SmartRAC.model.analytics.ActionItem;
import com.zennolor.SmartRAC.model.json.AqReference;
import com.zennolor.SmartRAC.model.json.MoistCoolingUpdateModel;
import com.zennolor.SmartRAC.model.json.OperationInitialValue;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.json.OperationMode;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.model.response.AirconSettingLocationsResponse;
import com.zennolor.SmartRAC.model.response.AirrichSettingResponse;
import com.zennolor.SmartRAC.model.response.MasterShopAreaResponse;
import com.zennolor.SmartRAC.model.response.MasterShopCategoryResponse;
import com.zennolor.SmartRAC.service.AppLifeCycle;
import com.zennolor.onboardingmanager.model.OMQRCodeData;

import app.dialog.BaseDialogFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Stack;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;
import analytics.RemoteConfigFactory;

import app.api2.StartupNavigator;
import app.dialog2.LogDirectory;

import aircon.control.ActivityCallback;

import net.velraria.CredentialLoader;

import logging.Logger;

public class EoliaApplication extends Application {
    private static final String TAG = "EoliaApplication";
    /**
     * Created in onCreate from the starting configuration. onConfigurationChanged dereferences it,
     * so it relies on onCreate having run first.
     */
    private ConfigSnapshot configSnapshot;

    public String appName = "";
    public String appVersion = "";
    public boolean hasAirconData = false;
    public boolean hasDeviceData = false;
    public boolean hasLoadedSettings = false;
    /**
     * Set in onCreate from the display metrics. For example, it is 3.0 on a screen that maps one
     * dp to three pixels, so multiplying a dp size by it gives pixels.
     */
    public float displayDensity;
    public boolean isDebugBuild = false;
    private MasterShopAreaResponse areaResponse;
    private MasterShopCategoryResponse categoryResponse;

    /**
     * Both stacks are last-in-first-out. clearCallbacks and dismissAllDialogs empty them newest
     * first. addCallback and pushDialog move a re-added entry to the top only when that entry sits
     * at the bottom.
     */
    private Stack<ActivityCallback> activityCallbacks = new Stack<>();
    private Stack<BaseDialogFragment> dialogStack = new Stack<>();
    /**
     * Assigned only by the first onCreate, so getInstance returns null to any caller that runs
     * before then.
     */
    static EoliaApplication instance;
    public static BaseActivity currentActivity = null;
    /**
     * These static flags live as long as the process and belong to no activity. resetAppState
     * never touches them, so they keep their values across finishAllActivities and restartApp.
     */
    public static boolean isInForeground = false;
    public static boolean isAppRestarting = false;
    public static boolean isDirectLaunch = false;
    public static boolean notificationsRegistered = false;

    public HashMap<String, File> fileCache;
    public String userToken;
    public String countryCode;
    public CredentialLoader.SecurityType securityType;
    public boolean isLoginRequired;
    public String lastScreenName;
    public String onboardingId;
    public OMQRCodeData qrCodeData;
    public String onboardingToken;
    public int onboardingStep;
    public boolean isOnboardingDone;
    public boolean isUpdateRequired;
    public boolean isAuthProcessing;
    public boolean autoLoginPending;
    public boolean skipAutoLogin;
    public boolean isShowingCountMessage;
    public boolean webMessageShowing;
    public long resumeTimeMillis;
    public String commonContentUri;
    public String baseUrl;
    public String remoteControlType;
    public String ssidName;
    public String deviceName;
    public String networkErrorCode;
    public String tutorialFlag;
    public String pendingTransition;
    public int firmwareUpdateType;
    public String pendingWifiSetup;
    public String targetScreenValue;
    public String mainScreenValue;
    public String scannedQrCodeString;
    public boolean deviceListChanged;
    public boolean fixedSsidFlow;
    private FirebaseAnalytics firebaseAnalytics;
    private AnalyticsTracker analyticsTracker;

    public enum ScreenId{
        SETUP_001,
        MAIN_001,
        MAIN_007,
        MAINMENU_018,
        MAINMENU_011,
        MAINMENU_016,
        MAINMENU_098,
        MAINMENU_066,
        MAINMENU_060
    }
    public ScreenId currentScreen;

    /**
     * Every mode table below is keyed by the same nineteen mode names, and the init methods called
     * from initAllMaps fill them. Lookups must match a key exactly, including the space inside
     * two-character names such as "暖 房". A name that is absent yields null from get, which throws
     * once unboxed into an int or boolean.
     */
    public HashMap<String, Integer> modeIconResMap = new HashMap<>();
    /**
     * Holds the icon ids for the selected state. Where an entry uses the same id as modeIconResMap
     * (停 止, おそうじ, においケア and others), the selected and unselected states resolve to the same
     * resource.
     */
    public HashMap<String, Integer> selectedModeIconResMap = new HashMap<>();

    public HashMap<String, Integer> modeBackgroundColorMap = new HashMap<>();

    public HashMap<String, Integer> modeTextColorMap = new HashMap<>();

    public HashMap<String, Integer> modeTitleResMap = new HashMap<>();

    public HashMap<String, String> modeLabelMap = new HashMap<>();

    public HashMap<String, Boolean> coolingModeFlags = new HashMap<>();

    public HashMap<String, Boolean> autoModeFlags = new HashMap<>();

    public HashMap<String, String> modeNormalizeMap = new HashMap<>();

    public HashMap<String, Boolean> availableModeFlags = new HashMap<>();

    /**
     * Maps each mode name to the label shown for it. Some names map to another mode's label, for
     * example その他 to 自 動 and ナノイー to 送 風. Three names (その他除湿, ダブル温度設定, キープ暖房) map to an empty
     * string, so callers get "" for them rather than null.
     */
    private void initModeLabels() {
        modeLabelMap.put("暖 房", "暖 房");
        modeLabelMap.put("冷 房", "冷 房");
        modeLabelMap.put("しっとり冷房", "しっとり冷房");
        modeLabelMap.put("その他除湿", "");
        modeLabelMap.put("自 動", "自 動");
        modeLabelMap.put("停 止", "停 止");
        modeLabelMap.put("ダブル温度設定", "");
        modeLabelMap.put("キープ暖房", "");
        modeLabelMap.put("送 風", "送 風");
        modeLabelMap.put("冷房除湿", "冷房除湿");
        modeLabelMap.put("衣類乾燥", "衣類乾燥");
        modeLabelMap.put("その他", "自 動");
        modeLabelMap.put("ナノイー", "送 風");
        modeLabelMap.put("おそうじ", "おそうじ");
        modeLabelMap.put("おでかけクリーン", "おでかけクリーン");
        modeLabelMap.put("除 湿", "除 湿");
        modeLabelMap.put("においケア", "においケア");
        modeLabelMap.put("おまかせ温度制御", "おまかせ温度制御");
        modeLabelMap.put("においケア ねらって脱臭", "においケア ねらって脱臭");
    }

    /**
     * Thirteen of the nineteen names are true here. The six set false are 暖 房, 冷 房, しっとり冷房, 自 動,
     * 冷房除湿 and おまかせ温度制御.
     */
    private void initModeCoolingFlags() {
        coolingModeFlags.put("暖 房", false);
        coolingModeFlags.put("冷 房", false);
        coolingModeFlags.put("しっとり冷房", false);
        coolingModeFlags.put("その他除湿", true);
        coolingModeFlags.put("自 動", false);
        coolingModeFlags.put("停 止", true);
        coolingModeFlags.put("ダブル温度設定", true);
        coolingModeFlags.put("キープ暖房", true);
        coolingModeFlags.put("送 風", true);
        coolingModeFlags.put("冷房除湿", false);
        coolingModeFlags.put("衣類乾燥", true);
        coolingModeFlags.put("その他", true);
        coolingModeFlags.put("ナノイー", true);
        coolingModeFlags.put("おそうじ", true);
        coolingModeFlags.put("おでかけクリーン", true);
        coolingModeFlags.put("除 湿", true);
        coolingModeFlags.put("においケア", true);
        coolingModeFlags.put("おまかせ温度制御", false);
        coolingModeFlags.put("においケア ねらって脱臭", true);
    }

    /**
     * Only three names are true here: その他除湿, ダブル温度設定 and キープ暖房. Every other name is false.
     */
    private void initModeAutoFlags() {
        autoModeFlags.put("暖 房", false);
        autoModeFlags.put("冷 房", false);
        autoModeFlags.put("しっとり冷房", false);
        autoModeFlags.put("その他除湿", true);
        autoModeFlags.put("自 動", false);
        autoModeFlags.put("停 止", false);
        autoModeFlags.put("ダブル温度設定", true);
        autoModeFlags.put("キープ暖房", true);
        autoModeFlags.put("送 風", false);
        autoModeFlags.put("冷房除湿", false);
        autoModeFlags.put("衣類乾燥", false);
        autoModeFlags.put("その他", false);
        autoModeFlags.put("ナノイー", false);
        autoModeFlags.put("おそうじ", false);
        autoModeFlags.put("おでかけクリーン", false);
        autoModeFlags.put("除 湿", false);
        autoModeFlags.put("においケア", false);
        autoModeFlags.put("おまかせ温度制御", false);
        autoModeFlags.put("においケア ねらって脱臭", false);
    }

    /**
     * Every value is itself a key of each mode table, so a normalized name can be looked up again
     * in any of them. Normalizing twice gives the same result. For example, 停 止 becomes 自 動, which
     * then stays 自 動, and ナノイー becomes 送 風, which stays 送 風.
     */
    private void initModeNormalizeMap() {
        modeNormalizeMap.put("暖 房", "暖 房");
        modeNormalizeMap.put("冷 房", "冷 房");
        modeNormalizeMap.put("しっとり冷房", "しっとり冷房");
        modeNormalizeMap.put("その他除湿", "その他除湿");
        modeNormalizeMap.put("自 動", "自 動");
        modeNormalizeMap.put("停 止", "自 動");
        modeNormalizeMap.put("ダブル温度設定", "自 動");
        modeNormalizeMap.put("キープ暖房", "暖 房");
        modeNormalizeMap.put("送 風", "送 風");
        modeNormalizeMap.put("冷房除湿", "冷房除湿");
        modeNormalizeMap.put("衣類乾燥", "衣類乾燥");
        modeNormalizeMap.put("その他", "自 動");
        modeNormalizeMap.put("ナノイー", "送 風");
        modeNormalizeMap.put("おそうじ", "おそうじ");
        modeNormalizeMap.put("おでかけクリーン", "おでかけクリーン");
        modeNormalizeMap.put("除 湿", "除 湿");
        modeNormalizeMap.put("においケア", "においケア");
        modeNormalizeMap.put("おまかせ温度制御", "おまかせ温度制御");
        modeNormalizeMap.put("においケア ねらって脱臭", "においケア ねらって脱臭");
    }

    /**
     * For every name this table is the exact complement of autoModeFlags. The three names that are
     * true there (その他除湿, ダブル温度設定, キープ暖房) are the only false ones here.
     */
    private void initModeAvailableFlags() {
        availableModeFlags.put("暖 房", true);
        availableModeFlags.put("冷 房", true);
        availableModeFlags.put("しっとり冷房", true);
        availableModeFlags.put("その他除湿", false);
        availableModeFlags.put("自 動", true);
        availableModeFlags.put("停 止", true);
        availableModeFlags.put("ダブル温度設定", false);
        availableModeFlags.put("キープ暖房", false);
        availableModeFlags.put("送 風", true);
        availableModeFlags.put("冷房除湿", true);
        availableModeFlags.put("衣類乾燥", true);
        availableModeFlags.put("その他", true);
        availableModeFlags.put("ナノイー", true);
        availableModeFlags.put("おそうじ", true);
        availableModeFlags.put("おでかけクリーン", true);
        availableModeFlags.put("除 湿", true);
        availableModeFlags.put("においケア", true);
        availableModeFlags.put("おまかせ温度制御", true);
        availableModeFlags.put("においケア ねらって脱臭", true);
    }

    /**
     * Returns the object recorded by the first onCreate. It returns null before that.
     */
    public static EoliaApplication getInstance() {
        return instance;
    }

    public boolean hasInitialized = false;

    /**
     * Static, so it belongs to the process rather than to any one Application object. The top of
     * the stack is the most recently pushed activity. pushActivity adds entries, and
     * removeActivity, finishAllActivities and findActivity remove them. finishActivitiesAboveMain
     * only calls finish and leaves its entries in place.
     */
    private static Stack<Activity> activityStack = new Stack<>();

    /**
     * Taken when the Application object is constructed, which happens before onCreate runs.
     */
    public long startTimeMillis = Calendar.getInstance().getTimeInMillis();

    public String selectedDeviceKey;

    public AppInfo appInfo;

    public AirconSettingLocationsResponse airconSettingLocations;

    public ArrayList<MyDevice> myDevices;

    public AirrichSettingResponse airrichSetting;

    public boolean isDataLoaded;

    public TransitionUrl transitionUrl;

    public AqReference aqReference;
    public OperationInitialValue operationInitialValue;
    public MoistCoolingUpdateModel[] moistCoolingUpdates;
    /**
     * Three nested levels of maps. clearOperationCache empties only the outer map, which drops the
     * inner maps along with it.
     */
    public HashMap<String, HashMap<String, HashMap<String, OperationMode>>> operationModes = new HashMap();
    public MasterRoom masterRoom;
    public MainActivityV6 mainActivity;

    public NotificationsDataModel notificationsData;
    public boolean isNotificationPending;
    public String pendingTag;

    public boolean isTouchAllowedFlag = false;
    public boolean isSessionExpired;

    /** Main-thread handler for work posted a little later (AppUtils.runAfterDelay). */
    public Handler handler = new Handler(Looper.getMainLooper());
    /** Exclusive-setting JSON text by product code; null when the product has none. */
    public HashMap<String, String> exclusiveJsonMap = new HashMap<>();
    /** Appliance to select when the main screen next shows its list. */
    public String nextApplianceId;
    public boolean firmwareMessageShown;
    public boolean filterAnnouncementShown;
    public boolean filterAnnouncementChecked;
    public boolean skipRoomMonitor;
    public boolean deviceErrorPending;
    public boolean deviceErrorDeferred;
    public boolean initialLoadDone;
    public boolean isAiDialogPending;
    public boolean needsListReload;
    public boolean airconListReloadRequired;
    public static boolean homePositionErrorFlg = false;

    /**
     * Fills modeTitleResMap rather than the icon tables, storing one resource id per mode name.
     * Several names share the same id, so they resolve to the same resource.
     */
    private void initModeIconResIds() {
        modeTitleResMap.put("暖 房", 2131624211);
        modeTitleResMap.put("冷 房", 2131624208);
        modeTitleResMap.put("しっとり冷房", 2131624208);
        modeTitleResMap.put("その他除湿", 2131624207);
        modeTitleResMap.put("自 動", 2131624207);
        modeTitleResMap.put("停 止", 2131624210);
        modeTitleResMap.put("ダブル温度設定", 2131624207);
        modeTitleResMap.put("キープ暖房", 2131624211);
        modeTitleResMap.put("送 風", 2131624209);
        modeTitleResMap.put("冷房除湿", 2131624208);
        modeTitleResMap.put("衣類乾燥", 2131624207);
        modeTitleResMap.put("その他", 2131624209);
        modeTitleResMap.put("ナノイー", 2131624209);
        modeTitleResMap.put("おそうじ", 2131624210);
        modeTitleResMap.put("おでかけクリーン", 2131624210);
        modeTitleResMap.put("除 湿", 2131624207);
        modeTitleResMap.put("においケア", 2131624210);
        modeTitleResMap.put("おまかせ温度制御", 2131624207);
        modeTitleResMap.put("においケア ねらって脱臭", 2131624210);
    }

    /**
     * Fills three tables in one pass: the normal icon ids, the selected-state icon ids, and
     * translucent background colours.
     */
    private void initModeIcons() {
        modeIconResMap.put("暖 房", 2131623988);
        modeIconResMap.put("冷 房", 2131623986);
        modeIconResMap.put("しっとり冷房", 2131623986);
        modeIconResMap.put("その他除湿", 2131623990);
        modeIconResMap.put("自 動", 2131623984);
        modeIconResMap.put("停 止", 2131623990);
        modeIconResMap.put("ダブル温度設定", 2131623990);
        modeIconResMap.put("キープ暖房", 2131623990);
        modeIconResMap.put("送 風", 2131623984);
        modeIconResMap.put("冷房除湿", 2131623986);
        modeIconResMap.put("衣類乾燥", 2131623984);
        modeIconResMap.put("その他", 2131623984);
        modeIconResMap.put("ナノイー", 2131623984);
        modeIconResMap.put("おそうじ", 2131623990);
        modeIconResMap.put("おでかけクリーン", 2131623990);
        modeIconResMap.put("除 湿", 2131623984);
        modeIconResMap.put("においケア", 2131623990);
        modeIconResMap.put("おまかせ温度制御", 2131623984);
        modeIconResMap.put("においケア ねらって脱臭", 2131623990);

        selectedModeIconResMap.put("暖 房", 2131623989);
        selectedModeIconResMap.put("冷 房", 2131623987);
        selectedModeIconResMap.put("しっとり冷房", 2131623987);
        selectedModeIconResMap.put("その他除湿", 2131623990);
        selectedModeIconResMap.put("自 動", 2131623985);
        selectedModeIconResMap.put("停 止", 2131623990);
        selectedModeIconResMap.put("ダブル温度設定", 2131623990);
        selectedModeIconResMap.put("キープ暖房", 2131623990);
        selectedModeIconResMap.put("送 風", 2131623985);
        selectedModeIconResMap.put("冷房除湿", 2131623987);
        selectedModeIconResMap.put("衣類乾燥", 2131623985);
        selectedModeIconResMap.put("その他", 2131623985);
        selectedModeIconResMap.put("ナノイー", 2131623985);
        selectedModeIconResMap.put("おそうじ", 2131623990);
        selectedModeIconResMap.put("おでかけクリーン", 2131623990);
        selectedModeIconResMap.put("除 湿", 2131623985);
        selectedModeIconResMap.put("においケア", 2131623990);
        selectedModeIconResMap.put("おまかせ温度制御", 2131623985);
        selectedModeIconResMap.put("においケア ねらって脱臭", 2131623990);

        // An alpha of 80 out of 255 makes these colours about 31% opaque. initModeTextColors
        // builds colours from the same RGB values with alpha 255, making them fully opaque.
        int orange = Color.argb(80, 255, 186, 54);
        int blue = Color.argb(80, 24, 152, 249);
        int green = Color.argb(80, 87, 232, 76);
        int gray = Color.argb(80, 232, 232, 232);

        modeBackgroundColorMap.put("暖 房", orange);
        modeBackgroundColorMap.put("冷 房", blue);
        modeBackgroundColorMap.put("しっとり冷房", blue);
        modeBackgroundColorMap.put("その他除湿", green);
        modeBackgroundColorMap.put("自 動", green);
        modeBackgroundColorMap.put("停 止", gray);
        modeBackgroundColorMap.put("ダブル温度設定", gray);
        modeBackgroundColorMap.put("キープ暖房", gray);
        modeBackgroundColorMap.put("送 風", green);
        modeBackgroundColorMap.put("冷房除湿", blue);
        modeBackgroundColorMap.put("衣類乾燥", green);
        modeBackgroundColorMap.put("その他", green);
        modeBackgroundColorMap.put("ナノイー", green);
        modeBackgroundColorMap.put("おそうじ", gray);
        modeBackgroundColorMap.put("おでかけクリーン", gray);
        modeBackgroundColorMap.put("除 湿", green);
        modeBackgroundColorMap.put("においケア", gray);
        modeBackgroundColorMap.put("おまかせ温度制御", green);
        modeBackgroundColorMap.put("においケア ねらって脱臭", gray);
    }

    /**
     * Action templates keyed by action name. offTimer and timerSetting hold identical template
     * text, as do ANALYTICE_MY_DEVICE_REGISTER and ANALYTICE_MY_DEVICE_DELETE. The second
     * constructor argument is either 1 or 0 for each entry.
     */
    public Map<String, ActionItem> actionItems = new HashMap<>();

    private void initModeTextColors() {
        int orange = Color.argb(255, 255, 186, 54);
        int blue = Color.argb(255, 24, 152, 249);
        int green = Color.argb(255, 87, 232, 76);
        int gray = Color.argb(255, 232, 232, 232);

        modeTextColorMap.put("暖 房", orange);
        modeTextColorMap.put("冷 房", blue);
        modeTextColorMap.put("しっとり冷房", blue);
        modeTextColorMap.put("その他除湿", green);
        modeTextColorMap.put("自 動", green);
        modeTextColorMap.put("停 止", gray);
        modeTextColorMap.put("ダブル温度設定", gray);
        modeTextColorMap.put("キープ暖房", gray);
        modeTextColorMap.put("送 風", green);
        modeTextColorMap.put("冷房除湿", blue);
        modeTextColorMap.put("衣類乾燥", blue);
        modeTextColorMap.put("その他", green);
        modeTextColorMap.put("ナノイー", green);
        modeTextColorMap.put("おそうじ", gray);
        modeTextColorMap.put("おでかけクリーン", gray);
        modeTextColorMap.put("除 湿", green);
        modeTextColorMap.put("においケア", gray);
        modeTextColorMap.put("おまかせ温度制御", green);
        modeTextColorMap.put("においケア ねらって脱臭", gray);
    }

    private void initActionItems() {
        actionItems.put("driveMode", new ActionItem("運転モード_モデル[model]", 1));
        actionItems.put("offTimer", new ActionItem("切タイマー設定_モデル[model]", 1));
        actionItems.put("aiComfort", new ActionItem("AI 快適_モデル[model]", 1));
        actionItems.put("aiOff", new ActionItem("AI オフ_モデル[model]", 1));
        actionItems.put("aiEconavi", new ActionItem("AI エコナビ_モデル[model]", 1));
        actionItems.put("temperature", new ActionItem("温度設定_モデル[model]", 1));
        actionItems.put("windAmount", new ActionItem("風量設定_モデル[model]", 1));
        actionItems.put("windDirection", new ActionItem("風向設定_モデル[model]", 1));
        actionItems.put("driveConfirm", new ActionItem("運転状況_モデル[model]_1", 1));
        actionItems.put("nanoSetting", new ActionItem("ナノイー設定_モデル[model]", 1));
        actionItems.put("timerSetting", new ActionItem("切タイマー設定_モデル[model]", 1));
        actionItems.put("airQualitySetting", new ActionItem("空気清浄設定_モデル[model]", 1));
        actionItems.put("sendSetting", new ActionItem("", 1));
        actionItems.put("powerSave", new ActionItem("パワーセーブ設定_モデル[model]_設定[drive]_パワーセーブ[save]", 0));
        actionItems.put("doubleTemp", new ActionItem("ダブル温度設定_モデル[model]_設定[drive]_上限[upper]_下限[lower]", 0));
        actionItems.put("driveConfirm2", new ActionItem("運転状況_モデル[model]_2", 1));
        actionItems.put("lastSetting", new ActionItem("運転状況取得_モデル[model]_運転モード[mode]_温度設定[temperature]_風量[volume]_風向[direction]_運転残時間[lasttime]_室内温度[inTemp]_室内湿度[inHum]_室外温度[outTemp]", 0));
        actionItems.put("errorCode", new ActionItem("エラーコード[model]", 1));
        actionItems.put("productCode", new ActionItem("品番[model]", 1));
        actionItems.put("aiControlSetting", new ActionItem("AI制御設定_モデル[model]", 1));
        actionItems.put("ANALYTICE_WEEKLY_TIMER_SETTING", new ActionItem("ANALYTICE_WEEKLY_TIMER_PRODUCT_ANALYTICE_WEEKLY_TIMER_SWITCH_ANALYTICE_WEEKLY_TIMER_MONDAY_ANALYTICE_WEEKLY_TIMER_TUESDAY_ANALYTICE_WEEKLY_TIMER_WEDNESDAY_ANALYTICE_WEEKLY_TIMER_THURSDAY_ANALYTICE_WEEKLY_TIMER_FRIDAY_ANALYTICE_WEEKLY_TIMER_SATURDAY_ANALYTICE_WEEKLY_TIMER_SUNDAY", 0));
        actionItems.put("ANALYTICE_MY_DEVICE_REGISTER", new ActionItem("ANALYTICE_MY_DEVICE_PRODUCT", 0));
        actionItems.put("ANALYTICE_MY_DEVICE_DELETE", new ActionItem("ANALYTICE_MY_DEVICE_PRODUCT", 0));
        actionItems.put("ANALYTICE_SETTING_POSITION", new ActionItem("ANALYTICE_SETTING_POSITION", 0));
        actionItems.put("ANALYTICE_FIRMWARE_INFO", new ActionItem("ANALYTICE_FIRMWARE_INFO", 0));
        actionItems.put("ANALYTICE_AIRCLEANER", new ActionItem("[model]_[model_aircleaner]_[mode]", 0));
        actionItems.put("NOTIFICATION_DETAIL_INFO", new ActionItem("NOTIFICATION_DETAIL_INFO", 0));
        actionItems.put("ANALYTICE_WIDGET_TAP", new ActionItem("ANALYTICE_WIDGET_TAP", 0));
        actionItems.put("ANALYTICE_WIDGET_COUNT", new ActionItem("ANALYTICE_WIDGET_COUNT", 0));
        actionItems.put("ANALYTICE_WIDGET_ERROR", new ActionItem("ANALYTICE_WIDGET_ERROR", 0));

    }

    /**
     * The keys are strings. A call such as get(41) with an int still compiles, because Map.get
     * takes Object, but it always returns null. Callers must pass "41".
     */
    public Map<String, String> fanModeLabels = new HashMap<>();
    private void initFanModeLabels() {
        fanModeLabels.put("41", "自動");
        fanModeLabels.put("42", "冷房");
        fanModeLabels.put("43", "暖房");
        fanModeLabels.put("44", "除湿");
        fanModeLabels.put("50", "停止");
    }

    /**
     * The keys run from "0" to "5" as text, so the caller's level value has to be converted to a
     * string before the lookup.
     */
    public Map<String, String> windLevelLabels = new HashMap<>();
    private void initWindLevelLabels() {
        windLevelLabels.put("0", "自動");
        windLevelLabels.put("1", "レベル1（静音）");
        windLevelLabels.put("2", "レベル2");
        windLevelLabels.put("3", "レベル3");
        windLevelLabels.put("4", "レベル4");
        windLevelLabels.put("5", "レベル5");
    }

    /**
     * The keys run from "0" to "6". Key "0" covers both the automatic setting and a missing value.
     */
    public Map<String, String> verticalDirectionLabels = new HashMap<>();
    private void initVerticalDirectionLabels() {
        verticalDirectionLabels.put("0", "Auto/値なし");
        verticalDirectionLabels.put("1", "上");
        verticalDirectionLabels.put("2", "上中");
        verticalDirectionLabels.put("3", "中央");
        verticalDirectionLabels.put("4", "下中");
        verticalDirectionLabels.put("5", "下");
        verticalDirectionLabels.put("6", "上下スイング");
    }

    /**
     * Both keys and values are strings. A caller that needs the value as a number must parse it,
     * for example turning "75" into 75.
     */
    public Map<String, String> fanAngleValues = new HashMap<>();

    private void initFanAngleValues() {
        fanAngleValues.put("45", "50");
        fanAngleValues.put("4A", "75");
        fanAngleValues.put("4C", "85");
        fanAngleValues.put("4F", "0");
    }

    /**
     * The keys run from "6" to "13" as text. An unknown code returns null rather than a default
     * label.
     */
    public Map<String, String> horizontalDirectionLabels = new HashMap<>();

    private void initHorizontalDirectionLabels() {
        horizontalDirectionLabels.put("6", "正面");
        horizontalDirectionLabels.put("7", "スポット");
        horizontalDirectionLabels.put("8", "ワイド");
        horizontalDirectionLabels.put("9", "左向き");
        horizontalDirectionLabels.put("10", "左より");
        horizontalDirectionLabels.put("11", "右より");
        horizontalDirectionLabels.put("12", "右向き");
        horizontalDirectionLabels.put("13", "左右風向自動");
    }

    public Map<String, String> powerModeLabels = new HashMap<>();

    private void initPowerModeLabels() {
        powerModeLabels.put("1", "しずか");
        powerModeLabels.put("2", "パワフル");
        powerModeLabels.put("3", "ロング");
    }

    public Map<String, String> airflowLabels = new HashMap<>();

    private void initAirflowLabels() {
        airflowLabels.put("1", "風よけ");
        airflowLabels.put("2", "風あて");
    }

    public Map<String, String> horizontalDirectionLabelsEn = new HashMap<>();

    /**
     * This is the word-keyed counterpart of horizontalDirectionLabels. It adds a swing entry, and
     * its auto label differs from the label stored under code "13" there.
     */
    private void initHorizontalDirectionLabelsEn() {
        horizontalDirectionLabelsEn.put("front", "正面");
        horizontalDirectionLabelsEn.put("spot", "スポット");
        horizontalDirectionLabelsEn.put("wide", "ワイド");
        horizontalDirectionLabelsEn.put("to_left", "左向き");
        horizontalDirectionLabelsEn.put("nearby_left", "左より");
        horizontalDirectionLabelsEn.put("nearby_right", "右より");
        horizontalDirectionLabelsEn.put("to_right", "右向き");
        horizontalDirectionLabelsEn.put("auto", "自動");
        horizontalDirectionLabelsEn.put("swing", "左右スイング");

    }

    public Map<String, String> powerModeLabelsEn = new HashMap<>();

    private void initPowerModeLabelsEn() {
        powerModeLabelsEn.put("quiet", "しずか");
        powerModeLabelsEn.put("powerful", "パワフル");
        powerModeLabelsEn.put("long", "ロング");
    }

    public Map<String, String> airflowLabelsEn = new HashMap<>();

    private void initAirflowLabelsEn() {
        airflowLabelsEn.put("shield", "風よけ");
        airflowLabelsEn.put("hit", "風あて");
    }

    /**
     * Both keys and values come from getString, so their text follows the locale in force when
     * initAllMaps runs. When two resources resolve to the same key text, the later put replaces
     * the earlier pair.
     */
    public Map<String, String> optionLabelMap = new HashMap<>();

    private void initOptionLabelMap(){
        // onConfigurationChanged kills the process when a portrait configuration shows a new
        // language, so this map is not rebuilt in place for the new locale.
        optionLabelMap.put(getString(2131821236),getString(2131822320));
        optionLabelMap.put(getString(2131821235),getString(2131822319));
        optionLabelMap.put(getString(2131821229),getString(2131822314));
        optionLabelMap.put(getString(2131821230),getString(2131822315));
        optionLabelMap.put(getString(2131821231),getString(2131822316));
        optionLabelMap.put(getString(2131821232),getString(2131822317));
        optionLabelMap.put(getString(2131821233),getString(2131822318));
        optionLabelMap.put(getString(2131821238),getString(2131822321));
        optionLabelMap.put(getString(2131821243),getString(2131822325));
        optionLabelMap.put(getString(2131821239),getString(2131822322));
        optionLabelMap.put(getString(2131821241),getString(2131822324));
    }

    /** Log labels of the added-humidifying setting values. */
    public Map<String, String> addHumidifyingNames = new HashMap<>();
    private void initAddHumidifyingNames() {
        addHumidifyingNames.put("on", "ON");
        addHumidifyingNames.put(OperationMode.OFF, "OFF");
        addHumidifyingNames.put(OperationMode.AUTO, "自動");
    }

    /** Aircons of the group being shown; null when no group is loaded. */
    public GroupData groupData;

    public static class GroupData {
        public ArrayList<Aircon> groupAircons;
    }

    /**
     * Both "on" and "supply" map to the same label, so the two values display identically.
     */
    public Map<String, String> airModeLabels = new HashMap<>();
    private void initAirModeLabels(){
        airModeLabels.put("on", "給気");
        airModeLabels.put("supply", "給気");
        airModeLabels.put("exhaust", "排気");
        airModeLabels.put("auto", "自動");
        airModeLabels.put("off", "OFF");
    }

    public Map<String, String> optionLabelMapAlt = new HashMap<>();

    /**
     * Puts the same pairs as initOptionLabelMap, plus one extra pair added first. If that extra
     * key's text equals a later key, the later put wins.
     */
    private void initResourceLabels() {
        optionLabelMapAlt.put(getString(2131821240), getString(2131822323));

        optionLabelMapAlt.put(getString(2131821236), getString(2131822320));
        optionLabelMapAlt.put(getString(2131821235), getString(2131822319));
        optionLabelMapAlt.put(getString(2131821229), getString(2131822314));
        optionLabelMapAlt.put(getString(2131821230), getString(2131822315));
        optionLabelMapAlt.put(getString(2131821231), getString(2131822316));
        optionLabelMapAlt.put(getString(2131821232), getString(2131822317));
        optionLabelMapAlt.put(getString(2131821233), getString(2131822318));
        optionLabelMapAlt.put(getString(2131821238), getString(2131822321));
        optionLabelMapAlt.put(getString(2131821243), getString(2131822325));
        optionLabelMapAlt.put(getString(2131821239), getString(2131822322));
        optionLabelMapAlt.put(getString(2131821241), getString(2131822324));
    }

    /**
     * Pops each activity before finishing it, newest first, so the stack is already empty when
     * resetAppState runs. A later removeActivity from a destroyed activity then finds nothing to
     * remove.
     */
    public void finishAllActivities() {
        while (activityStack.size() > 0) {
            Activity activity = activityStack.pop();
            activity.finish();
        }
        // resetAppState clears myDevices in place, so it needs the list that onCreate creates.
        resetAppState();
        LogDirectory.getInstance(EoliaApplication.this).release();
    }

    /**
     * Finishes activities from the top down until mainActivity is reached, and returns true when
     * it is found. Finished activities leave the stack once destroyed. When mainActivity is null,
     * no entry equals it, so every activity is finished and the result is false.
     */
    public boolean finishActivitiesAboveMain() {
        if (activityStack.size() > 0 || mainActivity == null) {
            // Walks indexes from the end instead of popping, so finished activities stay in the
            // stack until removeActivity runs for them. For a stack of [A, Main, B, C], it
            // finishes C and then B, reaches Main and returns true, leaving A untouched.
            for (int i = activityStack.size() - 1; i >= 0; i--) {
                if (activityStack.get(i).equals(mainActivity)) {
                    return true;
                } else {
                    activityStack.get(i).finish();
                }
            }
        }
        return false;
    }

    /**
     * Clears fetched data, the selected appliance and mainActivity. Login, onboarding and display
     * fields, the lookup maps and all three stacks keep their values. appInfo is replaced with a
     * fresh object instead of being set to null, so later getInstance().appInfo reads still find
     * an object.
     */
    public void resetAppState() {
        appInfo = new AppInfo();

        isDataLoaded = false;
        transitionUrl = null;
        aqReference = null;
        mainActivity = null;
        operationInitialValue = null;
        moistCoolingUpdates = null;
        masterRoom = null;

        selectedDeviceKey = null;

        hasAirconData = false;
        hasDeviceData = false;
        hasLoadedSettings = false;
        // Empties the existing list rather than replacing it, so every holder of this same list
        // object sees it empty.
        myDevices.clear();
    }

    /**
     * Uses dismissAllowingStateLoss, so dismissal still goes ahead after the host's state has been
     * saved instead of throwing. Such a dismissal is not recorded in that saved state.
     */
    public void dismissAllDialogs() {
        while (dialogStack.size() > 0) {
            BaseDialogFragment dialog = dialogStack.pop();
            dialog.dismissAllowingStateLoss();
        }
    }

    /**
     * For a stack of [d1, d2], pushing d1 again removes it and gives [d2, d1]. Pushing d2 again
     * gives [d1, d2, d2], because Stack's iterator starts at the bottom and only that first entry
     * is compared, by identity.
     */
    public void pushDialog(BaseDialogFragment dialog) {
        // Only the bottom entry of the stack is checked for a duplicate
        Iterator iterator = dialogStack.iterator();
        if (iterator.hasNext()) {
            BaseDialogFragment elem = (BaseDialogFragment) iterator.next();
            if (elem == dialog) {
                dialogStack.remove(elem);
            }
        }

        dialogStack.push(dialog);
    }

    public void clearCallbacks() {
        // Pops each callback before calling close. If a close throws, the entries already popped
        // are gone while the rest remain in the stack.
        while (activityCallbacks.size() > 0) {
            ActivityCallback callback = activityCallbacks.pop();
            callback.close();
        }
    }

    /**
     * Follows the same bottom-only, identity-based duplicate rule as pushDialog. For a stack of
     * [c1, c2], adding c2 again leaves c2 in the stack twice.
     */
    public void addCallback(ActivityCallback callback) {
        // Only the bottom entry of the stack is checked for a duplicate
        Iterator iterator = activityCallbacks.iterator();
        if (iterator.hasNext()) {
            ActivityCallback elem = (ActivityCallback) iterator.next();
            if (elem == callback) {
                activityCallbacks.remove(elem);
            }
        }
        activityCallbacks.push(callback);
    }


    /**
     * Created on the first call and reused after that. synchronized makes concurrent first calls
     * share a single FirebaseAnalytics object.
     */
    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (this.firebaseAnalytics == null) {
            this.firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return this.firebaseAnalytics;
    }

    /**
     * Builds a new event with default category, value, action and label on every call, so a caller
     * can overwrite fields without affecting other callers.
     */
    public AnalyticsEvent createAnalyticsEvent() {
        return new AnalyticsEvent()
                .setCategory("UserAction")
                .setValue(0L)
                .setAction("ac")
                .setLabel("");
    }

    /**
     * Created lazily through RemoteConfigFactory on the first call and cached. synchronized stops
     * two threads from each creating a tracker.
     */
    public synchronized AnalyticsTracker getAnalyticsTracker() {
        if (this.analyticsTracker == null) {
            this.analyticsTracker = RemoteConfigFactory.getInstance(this).createTracker(2132017154);
        }
        return this.analyticsTracker;
    }

    public MasterShopAreaResponse getAreaResponse() {
        return areaResponse;
    }

    public MasterShopCategoryResponse getCategoryResponse() {
        return categoryResponse;
    }

    private static class ConfigSnapshot {
        /**
         * Records screen width and language at startup (after a landscape start, at the first
         * portrait screen) so that later configuration changes can be compared against them.
         */
        private int screenWidthDp;
        private String language;
        /** Recorded from a landscape screen; the first portrait configuration then replaces it. */
        private boolean landscape;

        ConfigSnapshot(Configuration configuration) {
            update(configuration);
        }

        /**
         * Compares only width and language and ignores orientation. A snapshot of 411 dp that
         * meets a configuration of 731 dp returns true even when the language is the same.
         */
        public boolean isChanged(Configuration configuration) {
            return screenWidthDp != configuration.screenWidthDp ||
                    !language.equals(configuration.locale.getLanguage());
        }

        /**
         * onConfigurationChanged passes only non-landscape configurations here, so after the first
         * such update landscape is false. From then on, changes are judged by isChanged.
         */
        public void update(Configuration configuration) {
            screenWidthDp = configuration.screenWidthDp;
            language = configuration.locale.getLanguage();
            landscape = configuration.orientation == Configuration.ORIENTATION_LANDSCAPE;
        }
    }
    /**
     * Running it again only re-puts entries, so the fixed tables stay the same. The
     * getString-based maps gain the current locale's pairs while keeping any keys from an earlier
     * locale.
     */
    public void initAllMaps() {
        initModeIcons();
        initModeIconResIds();
        initModeLabels();
        initModeCoolingFlags();
        initModeAutoFlags();
        initModeNormalizeMap();
        initModeAvailableFlags();
        initModeTextColors();
        initActionItems();
        initFanModeLabels();
        initWindLevelLabels();
        initVerticalDirectionLabels();
        initFanAngleValues();
        initHorizontalDirectionLabels();
        initPowerModeLabels();
        initAirflowLabels();
        initHorizontalDirectionLabelsEn();
        initPowerModeLabelsEn();
        initAirflowLabelsEn();
        initOptionLabelMap();
        initAirModeLabels();
        initAddHumidifyingNames();
        initResourceLabels();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Logger.log(TAG, "onConfigurationChanged:" + newConfig.toString());
        // Landscape configurations are never compared, so rotating to landscape can never end the
        // process.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return;
        }
        // A process started in landscape compares later changes with its first portrait screen,
        // so turning that screen upright does not end the process either.
        if (configSnapshot.landscape) {
            configSnapshot.update(newConfig);
            return;
        }
        // A change of screen width or language restarts the whole process
        if (configSnapshot.isChanged(newConfig)) {
            if (!activityStack.isEmpty()) {
                // finishAffinity finishes the top activity together with the activities below it
                // in its task before the process is killed.
                activityStack.peek().finishAffinity();
            }
            // killProcess followed by System.exit ends the process, so nothing after this point
            // runs.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Built before anything else so the first onConfigurationChanged has a snapshot to compare
        // with. A process started in landscape gets its landscape flag set here.
        this.configSnapshot = new ConfigSnapshot(super.getResources().getConfiguration());
        if (instance == null) {
            instance = this;
        }

        appInfo = new AppInfo();
        // Created here once per process. resetAppState clears this list, so it must not be null.
        myDevices = new ArrayList();

        // Runs after super.onCreate, because the option maps call getString and therefore need the
        // application's resources.
        initAllMaps();

        // 端末画面の解像度倍率を取得
        displayDensity = getResources().getDisplayMetrics().density;
        // ProcessLifecycleOwner reports foreground and background changes for the whole process
        // rather than for single activities, and AppLifeCycle receives them.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifeCycle(this));
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Checks short-circuit in order: one or no open activity, then a null appliance array, then
     * the expired-session flag. With an empty stack it returns true without reading appInfo.
     */
    public boolean isRootOrNoAircon() {
        return EoliaApplication.getInstance().getActivityStackSize() <= 1 ||
                EoliaApplication.getInstance().appInfo.getAirconArray() == null ||
                EoliaApplication.getInstance().isSessionExpired;
    }

    /**
     * Logs out from the current screen: LogoffActivity opens (or, when it is already shown, logs
     * out in place).
     */
    public void logout() {
        StartupNavigator.openLogoffIfNeeded(currentActivity);
    }

    /**
     * Finishes every screen and starts the app again from its launcher screen.
     */
    public void restartApp() {
        // Emptying the stack and clearing state comes first so that no tracked activity survives.
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the Application
        // context, and FLAG_ACTIVITY_CLEAR_TASK clears the existing task.
        finishAllActivities();
        Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /** Drops what was fetched for the previously selected appliance. */
    public void clearApplianceCache() {
        airrichSetting = null;
    }

    /** Drops the operation modes kept by product code. */
    public void clearOperationCache() {
        operationModes.clear();
    }

    public int getActivityStackSize() {
        return activityStack.size();
    }

    /**
     * Pops and finishes activities from the top until one whose simple class name equals simpleName
     * is on top, then returns it without removing it. The bottom entry is never popped or checked. If
     * only one entry remains, the result is null even when that entry's name matches.
     */
    public Activity findActivity(String simpleName) {
        // Pops entries immediately instead of waiting for removeActivity. For a stack of [Main,
        // List, Detail] and "List", it pops and finishes Detail, then returns List while leaving
        // it on top.
        while (activityStack.size() > 1) {
            if (activityStack.peek().getClass().getSimpleName().equals(simpleName)) {
                return activityStack.peek();
            }
            activityStack.pop().finish();
        }
        return null;
    }

    /**
     * Only appends; removeActivity takes the activity off again when it is destroyed.
     */
    public void pushActivity(Activity activity) {
        activityStack.push(activity);
    }

    /** Takes a destroyed activity off the stack. */
    public void removeActivity(Activity activity) {
        // Stack.remove drops the first equal entry counting from the bottom. When the activity was
        // already popped, the stack is left unchanged.
        activityStack.remove(activity);
    }

    public void setAreaResponse(MasterShopAreaResponse areaResponse) {
        this.areaResponse = areaResponse;
    }

    public void setCategoryResponse(MasterShopCategoryResponse categoryResponse) {
        this.categoryResponse = categoryResponse;
    }
}
