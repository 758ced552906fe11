/*
 * Persists app settings, cached server responses and per-login flags as key–value entries in the
 * app's default SharedPreferences, through static save/load/remove methods that each open that
 * same preference file. Most keys are built by joining a fixed string with a login id, appliance
 * id, mode or service id, and a load finds the value only if it rebuilds exactly the string its
 * save used. Object values are stored as JSON text through JsonUtils and parsed back into model
 * classes, and a few keys come from the private helpers classKey and legacyKey. Every write ends
 * in Editor.apply(), so the in-memory map changes at once, the disk write runs asynchronously and
 * no success result is reported. Each load supplies its own default when nothing is stored, and
 * these defaults differ from key to key.
 */
package app.cache;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.auth.AppUtils;
import app.auth.KeystoreCipher;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.zennolor.SmartRAC.model.HomePosition;
import com.zennolor.SmartRAC.model.NotificationsDataModel;
import com.zennolor.SmartRAC.model.NotificationsModel;
import com.zennolor.SmartRAC.model.NotificationsSettingModel;
import com.zennolor.SmartRAC.model.SleepingCardSetting;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;
import com.zennolor.SmartRAC.model.aircon.AppInfo;
import com.zennolor.SmartRAC.model.aircon.UserLogin;
import com.zennolor.SmartRAC.model.json.S3CountMessageList;
import com.zennolor.SmartRAC.model.response.CustomizeSettingsDataResponse;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.FunctionsResponse;
import com.zennolor.SmartRAC.model.response.NotificationsResponse;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import com.zennolor.SmartRAC.model.response.WeatherForecastResponse;

import java.util.Date;

import logging.Logger;

import app.auth.JsonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SharedPreferenceを用いて設定値の保存・読み込みを行うクラス
 */
public class AppPrefs {

    private static final String TAG = "a";

    /**
     * Stores the value under loginId + "_LOCAL_OUTSIDE_TEMP_KEY", so a login id "u1" gives the key
     * "u1_LOCAL_OUTSIDE_TEMP_KEY". The Integer is auto-unboxed for putInt, so a null argument
     * throws NullPointerException rather than clearing the entry.
     */
    public static void saveLocalOutsideTempSetting(Context context, String loginId,
            Integer localOutsideTemp) {
        Logger.log(TAG, "saveLocalOutsideTempSetting START");
        String key = loginId + "_LOCAL_OUTSIDE_TEMP_KEY";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt(key, localOutsideTemp);
        editor.apply();
        Logger.log(TAG, "saveLocalOutsideTempSetting END");
    }

    /**
     * Rebuilds the same key as saveLocalOutsideTempSetting. When nothing is stored it returns 0,
     * so a caller cannot tell an unsaved value from a saved 0.
     */
    public static Integer loadLocalOutsideTempSetting(Context context, String loginId) {
        Logger.log(TAG, "getLocalOutsideTempSetting START");
        String key = loginId + "_LOCAL_OUTSIDE_TEMP_KEY";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getLocalOutsideTempSetting END");
        return settings.getInt(key, 0);
    }

    /**
     * Uses the same login-first key layout with the suffix "_TEMP_CORRECTION_KEY". The Float is
     * auto-unboxed for putFloat, so null is not accepted.
     */
    public static void saveTempCorrectionSetting(Context context, String loginId,
            Float tempCorrection) {
        Logger.log(TAG, "saveTempCorrectionSetting START");
        String key = loginId + "_TEMP_CORRECTION_KEY";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putFloat(key, tempCorrection);
        editor.apply();
        Logger.log(TAG, "saveTempCorrectionSetting END");
    }

    /**
     * Returns 0.0f when no correction has been saved for this login.
     */
    public static Float loadTempCorrectionSetting(Context context, String loginId) {
        Logger.log(TAG, "getTempCorrectionSetting START");
        String key = loginId + "_TEMP_CORRECTION_KEY";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getTempCorrectionSetting END");
        return settings.getFloat(key, 0.0f);
    }

    /**
     * The key is loginId + "_CIRCULATION_KEY". Per SharedPreferences.Editor, passing a null string
     * removes the entry instead of storing null.
     */
    public static void saveCirculationSetting(Context context, String loginId,
            String circulationSetting) {
        Logger.log(TAG, "saveCirculationSetting START");
        String key = loginId + "_CIRCULATION_KEY";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, circulationSetting);
        editor.apply();
        Logger.log(TAG, "saveCirculationSetting END");
    }

    /**
     * Generic string writer that uses the key exactly as given. The scene setters, ventilation
     * savers, main-setting savers and the prefixed helpers all write through it. Null data removes
     * the key, as SharedPreferences.Editor defines.
     */
    public static void putString(Context context, String key, String data) {
        Logger.log(TAG, "putString START");
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor edit = sp.edit();
        edit.putString(key, data);
        edit.apply();
        Logger.log(TAG, "putString END");
    }

    /**
     * Generic boolean writer. saveBooleanWithPrefix and the branches of the new-arrivals methods
     * that have no login id go through it.
     */
    public static void putBoolean(Context context, String key, boolean data) {
        Logger.log(TAG, "putBoolean START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, data);
        editor.apply();
        Logger.log(TAG, "putBoolean END");
    }

    /**
     * Global flag, not scoped to any login. loadAirconDeviceModify reads it back with false as the
     * default.
     */
    public static void saveAirconDeviceModify(@NonNull Context context, boolean flag) {
        Logger.log(TAG, "saveAirconDeviceModify START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean("AirconDeviceModify", flag);
        editor.apply();
        Logger.log(TAG, "saveAirconDeviceModify END");
    }

    public static boolean loadAirconDeviceModify(@NonNull Context context) {
        Logger.log(TAG, "loadAirconDeviceModify START");
        boolean modify = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("AirconDeviceModify", false);
        Logger.log(TAG, "loadAirconDeviceModify END");
        return modify;
    }

    public static void saveOldConfirmState(Context context, boolean confirmState) {
        Logger.log(TAG, "saveOldConfirmState START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean("OldConfirmState", confirmState);
        editor.apply();
        Logger.log(TAG, "saveOldConfirmState END");
    }

    /**
     * Returns false until saveOldConfirmState has written the flag.
     */
    public static boolean loadOldConfirmState(Context context) {
        Logger.log(TAG, "loadOldConfirmState START");
        boolean confirmState = PreferenceManager.getDefaultSharedPreferences(context)
                .getBoolean("OldConfirmState", false);
        Logger.log(TAG, "loadOldConfirmState END");
        return confirmState;
    }

    /**
     * Stores one global int. loadRoomMonitorAgreementFlag treats an absent entry as 1, not 0.
     */
    public static void saveRoomMonitorAgreementFlag(@NonNull Context context, int value) {
        Logger.log(TAG, "saveRoomMonitorAgreementFlag START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putInt("ROOM_MONITOR_AGREEMENT_FLAG", value);
        editor.apply();
        Logger.log(TAG, "saveRoomMonitorAgreementFlag END");
    }

    /**
     * Because the default is 1, a fresh install reads the same as an explicitly saved 1.
     */
    public static int loadRoomMonitorAgreementFlag(@NonNull Context context) {
        Logger.log(TAG, "getRoomMonitorAgreementFlag START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getRoomMonitorAgreementFlag END");
        return settings.getInt("ROOM_MONITOR_AGREEMENT_FLAG", 1);
    }

    /**
     * This key puts the fixed name first and the login id last, for example
     * "VENTILATION_TWO_MODE_FIRST_KEY" followed by "u1". Both first-mode loaders rebuild the key
     * the same way.
     */
    public static void saveVentilationTwoModeFirst(Context context, String loginId,
            String ventilationTwoModeFirstStatus) {
        String key = "VENTILATION_TWO_MODE_FIRST_KEY" + loginId;
        putString(context, key, ventilationTwoModeFirstStatus);
    }

    /**
     * loadString yields "" when the key is absent, and TextUtils.isEmpty also catches an
     * explicitly saved "". Both cases therefore fall back to the resource string.
     */
    public static String loadVentilationTwoModeFirstOrDefault(Context context, String loginId) {
        String string = loadString(context,
                "VENTILATION_TWO_MODE_FIRST_KEY" + loginId);
        if (TextUtils.isEmpty(string)) {
            // 未保存の場合は既定の文字列リソースを返す
            string = context.getString(2131821241);
        }
        return string;
    }

    /**
     * Unlike the OrDefault variant, this applies no fallback: an unsaved value comes back as ""
     * from loadString.
     */
    public static String loadVentilationTwoModeFirst(Context context, String loginId) {
        String key = "VENTILATION_TWO_MODE_FIRST_KEY" + loginId;
        Logger.log(TAG, "getVentilationNValue START");
        String string = loadString(context, key);
        Logger.log(TAG, "getVentilationNValue END");
        return string;
    }

    /**
     * The key layout mirrors saveVentilationTwoModeFirst but uses the "SECOND" name, so the two
     * modes are stored independently.
     */
    public static void saveVentilationTwoModeSecond(Context context, String loginId,
            String ventilationTwoModeSecondStatus) {
        String key = "VENTILATION_TWO_MODE_SECOND_KEY" + loginId;
        putString(context, key, ventilationTwoModeSecondStatus);
    }

    /**
     * Applies the same empty-or-absent fallback as the first-mode loader, using the same resource
     * id.
     */
    public static String loadVentilationTwoModeSecondOrDefault(Context context, String loginId) {
        String string = loadString(context,
                "VENTILATION_TWO_MODE_SECOND_KEY" + loginId);
        if (TextUtils.isEmpty(string)) {
            // 未保存の場合は既定の文字列リソースを返す
            string = context.getString(2131821241);
        }
        return string;
    }

    /**
     * Reads the key "NANOEX_KEY" + loginId and returns false when nothing is saved.
     */
    public static boolean loadNanoexValue(Context context, String loginId) {
        Logger.log(TAG, "getNanoexValue START");
        String key = "NANOEX_KEY" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getNanoexValue END");
        return settings.getBoolean(key, false);
    }

    /**
     * Writes the boolean that loadNanoexValue reads, under the same key.
     */
    public static void saveNanoexValue(Context context, String loginId, boolean nanoexValue) {
        Logger.log(TAG, "saveNanoexValue START");
        String key = "NANOEX_KEY" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, nanoexValue);
        editor.apply();
        Logger.log(TAG, "saveNanoexValue END");
    }

    /**
     * Returns only the stored presence flag, not a token value. It is false when nothing has been
     * saved, and again after removeAuthData.
     */
    public static boolean loadAccessToken(Context context) {
        Logger.log(TAG, "loadAccessToken START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean hasAccessToken = settings.getBoolean("HasAccessToken", false);
        Logger.log(TAG, "loadAccessToken END: hasAccessToken = " + hasAccessToken);
        return hasAccessToken;
    }

    /**
     * Sets the flag that loadAccessToken checks. removeAuthData deletes it again.
     */
    public static void saveAccessTokenFlag(Context context, boolean hasAccessToken) {
        Logger.log(TAG, "saveAccessTokenFlag START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("HasAccessToken", hasAccessToken);
        Logger.log(TAG, "saveAccessToken : hasAccessToken = " + hasAccessToken);
        editor.apply();
        Logger.log(TAG, "saveAccessTokenFlag END");
    }

    /**
     * Clears three entries in one apply(): the "accessToken" string, the HasAccessToken flag, and
     * the expiry entry stored under the legacyKey prefix. Removing an absent key has no effect, so
     * repeated calls leave the same result.
     */
    public static void removeAuthData(Context context) {
        Logger.log(TAG, "removeAuthData START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.remove("accessToken");
        editor.remove("HasAccessToken");
        editor.remove(legacyKey(AppPrefs.class, "AccessTokenExpires"));
        editor.apply();
        Logger.log(TAG, "removeAuthData END");
    }

    /**
     * Returns true only when the legacy-prefixed "AccessToken" entry existed and was removed by
     * this call. A second call then returns false, because contains() no longer finds the key.
     */
    public static boolean removeUnsafeAuthData(Context context) {
        Logger.log(TAG, "removeUnSafeAuthData START");

        String oldTokenKey = legacyKey(AppPrefs.class, "AccessToken");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "旧トークンがあるか");
        // The early return avoids opening an editor when there is nothing to delete.
        if (!preferences.contains(oldTokenKey)) {
            Logger.log(TAG, "旧トークンがない");
            return false;
        }

        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(oldTokenKey);
        editor.apply();

        Logger.log(TAG, "旧トークンがあり、削除しました");
        Logger.log(TAG, "removeUnSafeAuthData END");
        return true;
    }

    /**
     * A null login object deletes the stored JSON rather than writing anything, so loadUserData
     * afterwards returns null.
     */
    public static void saveUserData(Context context, UserLogin userLogin) {
        Logger.log(TAG, "saveUserData START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        if (userLogin != null) {
            editor.putString(classKey(UserLogin.class, ""), JsonUtils.toJson(userLogin));
        } else {
            editor.remove(classKey(UserLogin.class, ""));
        }
        editor.apply();
        Logger.log(TAG, "saveUserData END");
    }

    /**
     * Reads the JSON stored under classKey(UserLogin.class, ""), which is UserLogin's fully
     * qualified name followed by "_". Parsing is skipped and null is returned when the key is
     * absent.
     */
    @Nullable
    public static UserLogin loadUserData(Context context) {
        Logger.log(TAG, "loadUserData START");
        String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(classKey(UserLogin.class, ""), null);
        Logger.log(TAG, "loadUserData data loaded=" + (json != null));
        return json != null ? JsonUtils.fromJson(json, UserLogin.class) : null;
    }

    /**
     * Records the current time, formatted by AppUtils.dateFormat, under "monitor_QualityCardTime"
     * + loginId. Each call overwrites the previous stamp, so the entry holds the time of the most
     * recent call.
     */
    public static void saveAirQualityCardTime(Context context, String loginId) {
        Logger.log(TAG, "saveAirQualityCardTime START");
        String airQualityCardTime =
                "monitor_QualityCardTime" + loginId;
        AppUtils app = new AppUtils();
        Date nowDate = new Date();
        String nowForm = app.dateFormat.format(nowDate);
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(airQualityCardTime, nowForm);
        editor.apply();
        Logger.log(TAG, "saveAirQualityCardTime END");
    }

    /**
     * Returns "" when no time has been recorded for this login, which callers can test to detect a
     * first display.
     */
    public static String loadAirQualityCardTime(Context context, String loginId) {
        Logger.log(TAG, "getAirQualityCardTime START");
        String airQualityCardTime =
                "monitor_QualityCardTime" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getAirQualityCardTime END");
        return settings.getString(airQualityCardTime, "");
    }

    /**
     * Stores the string per login under "monitor_QualityCardSettings" + loginId and also writes
     * the value to the log before applying.
     */
    public static void saveAirQualityCardInfo(Context context, String loginId, String value) {
        Logger.log(TAG, "saveAirQualityCardInfo START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString("monitor_QualityCardSettings" + loginId, value);
        Logger.log(TAG, "MONITOR_QUALITY_CARD_SETTINGS: " + value);
        editor.apply();
        Logger.log(TAG, "saveAirQualityCardInfo END");
    }

    /**
     * An absent entry reads as the literal "not_available", not as "" or null.
     */
    public static String loadAirQualityCard(Context context, String loginId) {
        Logger.log(TAG, "getAirQualityCard START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String value = settings.getString("monitor_QualityCardSettings" + loginId,
                "not_available");
        Logger.log(TAG, "getAirQualityCard END");
        return value;
    }

    /**
     * file_name is written only when it is non-null, so a null name leaves any earlier stored name
     * in place, while upper_limit_number is always overwritten. Both keys come from classKey on
     * the nested message class.
     */
    public static void saveS3CountMessage(@NonNull Context context,
            @NonNull S3CountMessageList.S3CountMessage s3CountMessage) {
        Logger.log(TAG, "saveS3CountMessage START " + JsonUtils.toJson(s3CountMessage));
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        if (s3CountMessage.file_name != null) {
            editor.putString(classKey(S3CountMessageList.S3CountMessage.class, "file_name"),
                    s3CountMessage.file_name);
        }
        editor.putInt(classKey(S3CountMessageList.S3CountMessage.class, "upper_limit_number"),
                s3CountMessage.upper_limit_number);
        editor.apply();
        Logger.log(TAG, "saveS3CountMessage END");
    }

    /**
     * Returns a newly built object rather than null. With nothing stored, file_name is null and
     * upper_limit_number is 0.
     */
    @NonNull
    public static S3CountMessageList.S3CountMessage loadS3CountMessage(@NonNull Context context) {
        Logger.log(TAG, "loadS3CountMessage START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        S3CountMessageList.S3CountMessage message = new S3CountMessageList.S3CountMessage();
        message.file_name = settings.getString(
                classKey(S3CountMessageList.S3CountMessage.class, "file_name"), null);
        message.upper_limit_number = settings
                .getInt(classKey(S3CountMessageList.S3CountMessage.class, "upper_limit_number"), 0);
        Logger.log(TAG, "loadS3CountMessage END");
        return message;
    }

    /**
     * Deletes both keys written by saveS3CountMessage in a single apply(). loadS3CountMessage
     * afterwards yields null and 0.
     */
    public static void removeS3CountMessage(@NonNull Context context) {
        Logger.log(TAG, "removeS3CountMessage START");
        SharedPreferences sharedPreferences = PreferenceManager
                .getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.remove(classKey(S3CountMessageList.S3CountMessage.class, "file_name"));
        editor.remove(classKey(S3CountMessageList.S3CountMessage.class, "upper_limit_number"));
        editor.apply();
        Logger.log(TAG, "removeS3CountMessage END");
    }

    /**
     * A null login id uses the bare key "messageTime". Otherwise saveStringWithPrefix appends the
     * id, giving for example "messageTimeu1". The two entries are separate, so a value saved
     * without a login is not seen by a load that passes one.
     */
    public static void saveLatestMessageTime(Context context, String loginId, String value) {
        Logger.log(TAG, "saveLatestMessageTime START:" + value);
        if (loginId == null) {
            putString(context, "messageTime", value);
        } else {
            saveStringWithPrefix(context, loginId, "messageTime", value);
        }
        Logger.log(TAG, "saveLatestMessageTime END");
    }

    /**
     * Mirrors the key choice of saveLatestMessageTime. Both branches return "" when nothing is
     * stored.
     */
    public static String loadLatestMessageTime(Context context, String loginId) {
        Logger.log(TAG, "getLatestMessageTime START");
        String value;
        if (loginId == null) {
            value = loadString(context, "messageTime");
        } else {
            value = loadStringWithPrefix(context, loginId, "messageTime");
        }
        Logger.log(TAG, "getLatestMessageTime END:" + value);
        return value;
    }

    /**
     * Follows the same null-or-suffixed key rule as the message time, on the key "newArrivals".
     */
    public static void saveNewArrivals(Context context, String loginId, boolean newArrivals) {
        Logger.log(TAG, "saveNewArrivals START:" + newArrivals);
        if (loginId == null) {
            putBoolean(context, "newArrivals", newArrivals);
        } else {
            saveBooleanWithPrefix(context, loginId, "newArrivals", newArrivals);
        }
        Logger.log(TAG, "saveNewArrivals END");
    }

    /**
     * Picks the key the same way as saveNewArrivals and returns false when that key is absent.
     */
    public static boolean loadNewArrivals(Context context, String loginId) {
        Logger.log(TAG, "getNewArrivals START");
        boolean value;
        if (loginId == null) {
            value = loadBoolean(context, "newArrivals");
        } else {
            value = loadBooleanWithPrefix(context, loginId, "newArrivals");
        }
        Logger.log(TAG, "getNewArrivals END:" + value);
        return value;
    }

    /**
     * The key name is "newArrivalsPopupNeeded" in both branches, with the login id appended when
     * one is given.
     */
    public static void saveNewArrivalsDialogNeeded(Context context, String loginId,
            boolean newArrivalsPopupNeeded) {
        Logger.log(TAG, "saveNewArrivalsDialogNeeded START:" + newArrivalsPopupNeeded);
        if (loginId == null) {
            putBoolean(context, "newArrivalsPopupNeeded",
                    newArrivalsPopupNeeded);
        } else {
            saveBooleanWithPrefix(context, loginId, "newArrivalsPopupNeeded",
                    newArrivalsPopupNeeded);
        }
        Logger.log(TAG, "saveNewArrivalsDialogNeeded END");
    }

    /**
     * Reads whichever of the two keys saveNewArrivalsDialogNeeded would have written for the same
     * login id, with false as the default.
     */
    public static boolean loadNewArrivalsDialogNeeded(Context context, String loginId) {
        Logger.log(TAG, "getNewArrivalsDialogNeeded START");
        boolean value;
        if (loginId == null) {
            value = loadBoolean(context, "newArrivalsPopupNeeded");
        } else {
            value = loadBooleanWithPrefix(context, loginId,
                    "newArrivalsPopupNeeded");
        }
        Logger.log(TAG, "getNewArrivalsDialogNeeded END:" + value);
        return value;
    }

    /**
     * Empty or null passwords are stored as given, skipping KeystoreCipher. A null value makes
     * putString remove the key. Non-empty passwords are stored as keystoreEncode output.
     */
    public static void saveSsidPassword(Context context, String ssidPassword) {
        Logger.log(TAG, "saveSSIDPassword START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        if (TextUtils.isEmpty(ssidPassword)) {
            editor.putString("ssidPassword", ssidPassword);
        } else {
            editor.putString("ssidPassword",
                    KeystoreCipher.keystoreEncode(String.valueOf(ssidPassword)));
        }
        editor.apply();
        Logger.log(TAG, "saveSSIDPassword END");
    }

    /**
     * Only non-empty stored text is passed to keystoreDecode. An absent key therefore returns
     * null, and a stored "" returns "".
     */
    public static String loadSsidPassword(Context context) {
        Logger.log(TAG, "getSSIDPassword START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String ssidPassword = settings.getString("ssidPassword", null);
        if (!TextUtils.isEmpty(ssidPassword)) {
            ssidPassword = KeystoreCipher.keystoreDecode(String.valueOf(ssidPassword));
        }
        Logger.log(TAG, "getSSIDPassword END");
        return ssidPassword;
    }

    /**
     * Stamps the current formatted time under "monitor_VitalmonitorCardTime" + loginId, replacing
     * any earlier stamp.
     */
    public static void saveHumanDetectTime(Context context, String loginId) {
        Logger.log(TAG, "saveHumanDetectTime START");
        String timeKey = "monitor_VitalmonitorCardTime" + loginId;
        AppUtils app = new AppUtils();
        Date nowDate = new Date();
        String nowForm = app.dateFormat.format(nowDate);
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(timeKey, nowForm);
        editor.apply();
        Logger.log(TAG, "saveHumanDetectTime END");
    }

    /**
     * Returns "" when no detection time has been stored for this login.
     */
    public static String loadHumanDetectTime(Context context, String loginId) {
        Logger.log(TAG, "getHumanDetectTime START");
        String timeKey = "monitor_VitalmonitorCardTime" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getHumanDetectTime END");
        return settings.getString(timeKey, "");
    }

    /**
     * Writes the int that loadVitalMonitorSetting reads, under "monitor_VitalmonitorSettings" +
     * loginId.
     */
    public static void saveHumanDetectSetting(Context context, String loginId, int value) {
        Logger.log(TAG, "saveHumanDetectCardInfo START");
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putInt("monitor_VitalmonitorSettings" + loginId, value);
        Logger.log(TAG, "MONITOR_VILTALMONITOR_SETTINGS: " + value);
        editor.apply();
        Logger.log(TAG, "saveHumanDetectCardInfo END");
    }

    /**
     * Defaults to 1 when saveHumanDetectSetting has not run for this login.
     */
    public static int loadVitalMonitorSetting(Context context, String loginId) {
        Logger.log(TAG, "getAirQualityCard START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int info_disp = settings.getInt(
                "monitor_VitalmonitorSettings" + loginId,
                1);
        Logger.log(TAG, "getAirQualityCard END");
        return info_disp;
    }

    /**
     * Stores the current formatted time under "monitor_OperationHistoryCardTime" + loginId.
     */
    public static void saveOperationHistoryCardTime(Context context, String loginId) {
        Logger.log(TAG, "saveOperationHistoryCardTime START");
        String timeKey = "monitor_OperationHistoryCardTime" + loginId;
        AppUtils app = new AppUtils();
        Date nowDate = new Date();
        String nowForm = app.dateFormat.format(nowDate);
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(timeKey, nowForm);
        editor.apply();
        Logger.log(TAG, "saveOperationHistoryCardTime END");
    }

    /**
     * Returns "" when no operation-history time is stored.
     */
    public static String loadOperationHistoryCardTime(Context context, String loginId) {
        Logger.log(TAG, "getOperationHistoryCardTime START");
        String timeKey = "monitor_OperationHistoryCardTime" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getOperationHistoryCardTime END");
        return settings.getString(timeKey, "");
    }

    /**
     * Reads the key "monitor_OperationHistoryCardSettings" + loginId and defaults to 1 when it is
     * absent.
     */
    public static int loadOperationHistoryCardSetting(Context context, String loginId) {
        Logger.log(TAG, "getOperationHistoryCardInfo START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int info_disp = settings.getInt(
                "monitor_OperationHistoryCardSettings" + loginId,
                1);
        Logger.log(TAG, "getOperationHistoryCardInfo END");
        return info_disp;
    }

    /**
     * Here the login id comes first with no separator, so loginId "u1" gives the key
     * "u1operation_token".
     */
    public static void saveOperationTokenList(Context context, String loginId,
            String tokenList) {
        Logger.log(TAG, "saveOperationTokenList START");
        String key = loginId + "operation_token";
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(key, tokenList);
        editor.apply();
        Logger.log(TAG, "saveOperationTokenList END");
    }

    /**
     * Returns null, not "", when no token list is stored, unlike most string loaders in this
     * class.
     */
    public static String loadOperationTokenList(Context context, String loginId) {
        Logger.log(TAG, "getOperationTokenList START");
        String key = loginId + "operation_token";
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getOperationTokenList END");
        return settings.getString(key, null);
    }

    /**
     * Unlike the other card-time savers, the caller supplies the time string; the current time is
     * not formatted here.
     */
    public static void saveAreaOperationRatioCardTime(Context context, String loginId,
            String aggregationTime) {
        Logger.log(TAG, "saveAreaOperationRatioCardAggregationTime START");
        String aggregationTimeKey =
                "monitor_AreaOperationRatioCardTime" + loginId;
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(aggregationTimeKey, aggregationTime);
        editor.apply();
        Logger.log(TAG, "saveAreaOperationRatioCardAggregationTime END");
    }

    /**
     * The double is narrowed to float for storage, so precision is lost. For example, 0.1 is read
     * back through loadAreaOperationRatioCardSetting as about 0.10000000149.
     */
    public static void saveAreaOperationRatioCardSetting(Context context, String loginId,
            double value) {
        Logger.log(TAG, "saveAreaOperationRatioCardInfo START");
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putFloat("monitor_AreaOperationRatioCardSettings" + loginId,
                (float) value);
        Logger.log(TAG, "MONITOR_AREA_OPERATION_RATIO_CARD_SETTINGS: " + value);
        editor.apply();
        Logger.log(TAG, "saveAreaOperationRatioDisplay END");
    }

    /**
     * Stores the prefecture string under "monitor_AreaOperationRatioCardPrefName" + loginId, the
     * key loadAreaOperationRatioCardPrefecture reads.
     */
    public static void saveAreaOperationRatioCardPrefecture(Context context, String loginId,
            String prefectures) {
        Logger.log(TAG, "saveAreaOperationRatioCardPrefecture START");
        String prefecturesKey =
                "monitor_AreaOperationRatioCardPrefName" + loginId;
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(prefecturesKey, prefectures);
        editor.apply();
        Logger.log(TAG, "saveAreaOperationRatioCardPrefecture END");
    }

    /**
     * Returns "" when no aggregation time has been saved.
     */
    public static String loadAreaOperationRatioCardTime(Context context, String loginId) {
        Logger.log(TAG, "getAreaOperationRatioCardAggregationTime START");
        String timeKey = "monitor_AreaOperationRatioCardTime" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getAreaOperationRatioCardAggregationTime END");
        return settings.getString(timeKey, "");
    }

    /**
     * The stored float is widened to double. -1 is returned when nothing is stored, so an
     * explicitly saved -1 cannot be told apart from an unsaved setting.
     */
    public static double loadAreaOperationRatioCardSetting(Context context, String loginId) {
        Logger.log(TAG, "getAreaOperationRatioCardInfo START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        double value = settings
                .getFloat("monitor_AreaOperationRatioCardSettings" + loginId,
                        -1);
        Logger.log(TAG, "getAreaOperationRatioDisplay END");
        return value;
    }

    /**
     * Returns "" when no prefecture is stored for this login.
     */
    public static String loadAreaOperationRatioCardPrefecture(Context context, String loginId) {
        Logger.log(TAG, "getAreaOperationRatioCardPrefecture START");
        String ratioCardPrefKey =
                "monitor_AreaOperationRatioCardPrefName" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String ratioCardPrefecture = settings.getString(ratioCardPrefKey, "");
        Logger.log(TAG, "getAreaOperationRatioCardPrefecture END");
        return ratioCardPrefecture;
    }

    /**
     * Stores the current formatted time under "monitor_EcoCardTime" + loginId.
     */
    public static void saveEcoInfoCardTime(Context context, String loginId) {
        Logger.log(TAG, "saveEcoInfoCardTime START");
        String timeKey = "monitor_EcoCardTime" + loginId;
        AppUtils app = new AppUtils();
        Date nowDate = new Date();
        String nowForm = app.dateFormat.format(nowDate);
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(timeKey, nowForm);
        editor.apply();
        Logger.log(TAG, "saveEcoInfoCardTime END");
    }

    /**
     * Returns "" when no eco card time has been saved.
     */
    public static String loadEcoInfoCardTime(Context context, String loginId) {
        Logger.log(TAG, "getEcoInfoCardTime START");
        String timeKey = "monitor_EcoCardTime" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getEcoInfoCardTime END");
        return settings.getString(timeKey, "");
    }

    /**
     * Writes the int under "monitor_EcoCardSettings" + loginId, the key loadEcoInfoDisplay reads.
     */
    public static void saveEcoInfoDisplay(Context context, String loginId, int value) {
        Logger.log(TAG, "saveEcoInfoDisplay START");
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putInt("monitor_EcoCardSettings" + loginId, value);
        Logger.log(TAG, "MONITOR_ECO_CARD_SETTINGS: " + value);
        editor.apply();
        Logger.log(TAG, "saveEcoInfoDisplay END");
    }

    /**
     * Defaults to 1 when nothing has been saved for this login.
     */
    public static int loadEcoInfoDisplay(Context context, String loginId) {
        Logger.log(TAG, "getEcoInfoDisplay START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        int info_disp = settings.getInt("monitor_EcoCardSettings" + loginId,
                1);
        Logger.log(TAG, "getEcoInfoDisplay END");
        return info_disp;
    }

    /**
     * The timestamp is supplied by the caller and stored as a long under
     * "experienceQuestionnaireTimeStamp" + loginId.
     */
    public static void saveEnqueteTimeStamp(Context context, String loginId, long timeStamp) {
        Logger.log(TAG, "saveEnqueteTimeStamp START");
        String enqueteTimeStampKey = "experienceQuestionnaireTimeStamp" + loginId;
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putLong(enqueteTimeStampKey, timeStamp);
        editor.apply();
        Logger.log(TAG, "体感アンケート登録、保存されるtimeStamp値:" + timeStamp);
        Logger.log(TAG, "saveEnqueteTimeStamp END");
    }

    /**
     * Returns 0 when no timestamp has been saved for this login.
     */
    public static long loadEnqueteTimeStamp(Context context, String loginId) {
        Logger.log(TAG, "getEnqueteTimeStamp START");
        String enqueteTimeStampKey = "experienceQuestionnaireTimeStamp" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        long value = settings.getLong(enqueteTimeStampKey, 0);
        Logger.log(TAG, "体感アンケート画面表示判定用timestamp値を取得 : " + value);
        Logger.log(TAG, "getEnqueteTimeStamp END");
        return value;
    }

    /**
     * Stores one global version string, not scoped to any login.
     */
    public static void saveUserEnqueteVersion(Context context, String userEnqueteversion) {
        Logger.log(TAG, "saveUserEnqueteVersion START");
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString("USER_ENQUETE_VERSION", userEnqueteversion);
        editor.apply();
        Logger.log(TAG, "内部領域(永続化領域)のユーザーアンケート利用規約のバージョンを保存成功 : " + userEnqueteversion);
        Logger.log(TAG, "saveUserEnqueteVersion END");
    }

    /**
     * Returns "" when no version has been stored.
     */
    public static String loadUserEnqueteVersion(Context context) {
        Logger.log(TAG, "getUserEnqueteVersion START");
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        String userEnqueteversion =
                prefsAgent.getString("USER_ENQUETE_VERSION", "");
        Logger.log(TAG, "内部領域(永続化領域)のユーザーアンケート利用規約のバージョンを取得成功 : " + userEnqueteversion);
        Logger.log(TAG, "getUserEnqueteVersion END");
        return userEnqueteversion;
    }

    /**
     * Serialises the response with a fresh Gson instance under classKey(DevicesResponse.class,
     * ""). There is no branch that removes the key, so this method cannot be used to clear the
     * cached list.
     */
    public static void saveUserDeviceList(@NonNull Context context,
            @NonNull DevicesResponse devicesResponse) {
        Logger.log(TAG, "saveUserDeviceListModel START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(classKey(DevicesResponse.class, ""),
                JsonUtils.toJson(new Gson(), devicesResponse));
        editor.apply();
        Logger.log(TAG, "saveUserDeviceListModel END");
    }

    /**
     * Returns null without parsing when the key is absent. Otherwise the stored JSON is parsed
     * into a DevicesResponse with a fresh Gson instance.
     */
    @Nullable
    public static DevicesResponse loadUserDeviceList(@NonNull Context context) {
        Logger.log(TAG, "loadUserDeviceListModel START");

        DevicesResponse item = null;
        String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(classKey(DevicesResponse.class, ""), null);
        if (json != null) {
            item = JsonUtils.fromJson(new Gson(), json, DevicesResponse.class);
        }

        Logger.log(TAG, "loadUserDeviceListModel START");
        return item;
    }

    /**
     * Shared string reader. An absent key yields "" rather than null, and the prefixed loaders and
     * the OrDefault methods depend on that.
     */
    public static String loadString(Context context, String key) {
        Logger.log(TAG, "getString START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getString END");
        return settings.getString(key, "");
    }

    /**
     * Appends the login id after the key: key "messageTime" with id "u1" gives "messageTimeu1". A
     * null id is concatenated as the text "null".
     */
    public static String loadStringWithPrefix(Context context, String loginId, String key) {
        return loadString(context, key + loginId);
    }

    /**
     * Builds key + loginId exactly as loadBooleanWithPrefix does, so the pair always addresses the
     * same entry.
     */
    public static void saveBooleanWithPrefix(Context context, String loginId, String key,
            boolean data) {
        putBoolean(context, key + loginId, data);
    }

    /**
     * Returns false when the combined key is absent.
     */
    public static boolean loadBooleanWithPrefix(Context context, String loginId,
            @NonNull String key) {
        return loadBoolean(context, key + loginId);
    }

    /**
     * Boolean counterpart of loadString. An absent key reads as false.
     */
    public static boolean loadBoolean(Context context, @NonNull String key) {
        Logger.log(TAG, "getString START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getBoolean END");
        return settings.getBoolean(key, false);
    }

    /**
     * Writes through putString using key + loginId, the same key that loadStringWithPrefix and
     * removeStringWithPrefix build.
     */
    public static void saveStringWithPrefix(Context context, String loginId, String key,
            String data) {
        putString(context, key + loginId, data);
    }

    /**
     * The key is "AI_CONTROLY" + loginId + mode, built after the mode replacement described in the
     * comment below. Both mode spellings therefore share one entry.
     */
    public static void saveAiControl(Context context, String loginId, String mode,
            String data) {
        Logger.log(TAG, "saveAIControl START");
        // 「除 湿」は「快適除湿」のキーで扱う
        if ("\u9664 \u6e7f".equals(mode)) {
            mode = "\u5feb\u9069\u9664\u6e7f";
        }
        String key = "AI_CONTROLY" + loginId + mode;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, data);
        editor.apply();
        Logger.log(TAG, "saveAIControl END");
    }

    /**
     * Applies the same mode replacement as saveAiControl so both methods address the same key.
     * Returns "off" when nothing is stored.
     */
    public static String loadAiControl(Context context, String loginId, String mode) {
        Logger.log(TAG, "getAIControl START");
        // 「除 湿」は「快適除湿」のキーで扱う
        if ("\u9664 \u6e7f".equals(mode)) {
            mode = "\u5feb\u9069\u9664\u6e7f";
        }
        String key = "AI_CONTROLY" + loginId + mode;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getAIControl END");
        return settings.getString(key, "off");
    }

    /**
     * Stores the given boolean under "AIR_QUALITY_KEY" + loginId. loadAirQualityValue reads it
     * back with false as the default.
     */
    public static void saveAirQualityValue(Context context, String loginId, boolean newArrivals) {
        Logger.log(TAG, "saveAirQualityValue START");
        String key = "AIR_QUALITY_KEY" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, newArrivals);
        editor.apply();
        Logger.log(TAG, "saveAirQualityValue END");
    }

    public static boolean loadAirQualityValue(Context context, String loginId) {
        Logger.log(TAG, "getAirQualityValue START");
        String key = "AIR_QUALITY_KEY" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getAirQualityValue END");
        return settings.getBoolean(key, false);
    }

    /**
     * Writes only when the item is non-null and its type is exactly "supply_only". Any other type,
     * or a null item or type, leaves the stored value unchanged. The stored boolean is true only
     * when the supply-only mode equals "on".
     */
    public static void saveVentilationNValue(Context context, String loginId,
            StateDataRHResponse.VentilationItem ventilationItem) {
        Logger.log(TAG, "saveVentilationNValue START");
        String key = "VENTILATION_KEY"
                + loginId;
        if (ventilationItem != null) {
            String type = ventilationItem.type;
            if (type != null) {
                if (type.equals("supply_only")) {
                    String supplyMode = ventilationItem.getSupplyOnly().mode;
                    boolean value = supplyMode.equals("on");
                    putBoolean(context, key, value);
                }
            }
        }
        Logger.log(TAG, "saveVentilationNValue END");
    }

    /**
     * getAll() lets the entry be read without knowing its stored type. saveVentilationNValue
     * writes a boolean, which comes back here as "true" or "false", and an absent key gives
     * "not_set".
     */
    public static String loadVentilationNValue(Context context, String loginId) {
        Logger.log(TAG, "getVentilationNValue START");
        String key = "VENTILATION_KEY" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getVentilationNValue END");
        Object value = settings.getAll().get(key);
        return value != null ? String.valueOf(value) : "not_set";
    }

    /**
     * エアコンのメイン設定をエラー情報付きで保存する
     *
     * @param context  コンテキスト
     * @param base     エアコン基本情報
     * @param agreeSet メイン設定（nullの場合は新規作成）
     */
    public static void saveAirconMainSetting(Context context, AirconBaseInfo base,
            AirconMainSetting agreeSet) {
        // A null setting is replaced by a new instance, so the saved JSON carries the error fields
        // in either case.
        if (agreeSet == null) {
            agreeSet = new AirconMainSetting();
        }
        // When the caller passes a setting, these setters also change that caller's object, not
        // only the stored copy.
        agreeSet.setErrorCode(base.getError_code());
        agreeSet.setErrorMessage(base.getError_msg());
        // メイン設定の内容をSPに保存
        String objectKey = "aircon_main_settings"
                + base.getApplianceId();
        // The key is "aircon_main_settings" + the appliance id, the same key that hasSetting tests
        // for.
        putString(context, objectKey, JsonUtils.toJson(agreeSet));
    }

    /**
     * エアコンのメイン設定を保存する
     *
     * @param context     コンテキスト
     * @param loginId     キーに付加するID
     * @param agreeSetSat メイン設定
     */
    public static void saveAirconMainSettingById(Context context, String loginId,
            AirconMainSetting agreeSetSat) {
        // Uses the same "aircon_main_settings" prefix as saveAirconMainSetting but appends the
        // given login id, so an id equal to an appliance id addresses the same entry. No error
        // fields are added on this path.
        String objectKey = "aircon_main_settings"
                + loginId;
        putString(context, objectKey, JsonUtils.toJson(agreeSetSat));
    }

    /**
     * Goes through loadString, so an absent key returns "" rather than null.
     */
    @Nullable
    public static String loadAirconMainSetting(@NonNull Context context,
            @NonNull String loginId) {
        return loadString(context,
                "aircon_main_settings" + loginId);
    }

    /**
     * Two mode strings are never stored, so the previous last mode survives them. The "END" log
     * line is written only on the path that stores.
     */
    public static void saveLastDriveMode(Context context, String loginId, String lastDriveMode) {
        Logger.log(TAG, "saveLastDriveMode START");
        // おでかけクリーン・おそうじは保存しない
        if (!"\u304a\u3067\u304b\u3051\u30af\u30ea\u30fc\u30f3".equals(lastDriveMode)
                && !"\u304a\u305d\u3046\u3058".equals(lastDriveMode)) {
            // 「除 湿」は「快適除湿」として保存
            if ("\u9664 \u6e7f".equals(lastDriveMode)) {
                lastDriveMode = "\u5feb\u9069\u9664\u6e7f";
            }
            // The key is "last_drive_mode_" + loginId, which loadLastDriveMode rebuilds.
            String key = "last_drive_mode_" + loginId;
            SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString(key, lastDriveMode);
            editor.apply();
            Logger.log(TAG, "saveLastDriveMode END");
        }
    }

    /**
     * When nothing is stored, the escaped default mode string is returned. A stored normalised
     * mode is mapped back to the spelling that the save replaced, so that mode round-trips
     * unchanged for callers.
     */
    public static String loadLastDriveMode(Context context, String loginId) {
        Logger.log(TAG, "getLastDriveMode START");
        String key = "last_drive_mode_" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String lastDriveMode = settings.getString(key, "\u81ea \u52d5");
        // 「快適除湿」で保存されていたら「除 湿」に読み替え
        if ("\u5feb\u9069\u9664\u6e7f".equals(lastDriveMode)) {
            lastDriveMode = "\u9664 \u6e7f";
        }
        Logger.log(TAG, "getLastDriveMode END");
        return lastDriveMode;
    }

    /**
     * ホームポジション情報
     *
     * @param context      コンテキスト
     * @param homePosition ホームポジション情報
     */
    public static void saveHomePosition(Context context, HomePosition homePosition) {
        // Stores the position as JSON under the legacyKey prefix followed by "LocationSetting".
        Logger.log(TAG, "saveHomePosition START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(legacyKey(AppPrefs.class, "LocationSetting"),
                JsonUtils.toJson(homePosition));
        editor.apply();
        Logger.log(TAG, "saveHomePosition END");
    }

    /**
     * ホームポジション情報
     *
     * @param context コンテキスト
     */
    public static HomePosition loadHomePosition(Context context) {
        // Only JsonSyntaxException is caught: malformed stored text gives null instead of
        // throwing.
        Logger.log(TAG, "loadHomePosition START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        HomePosition homePosition = null;
        try {
            homePosition = JsonUtils
                    .fromJson(settings.getString(legacyKey(AppPrefs.class, "LocationSetting"),
                            null),
                            HomePosition.class);
        } catch (JsonSyntaxException ignored) {

        }

        Logger.log(TAG, "loadHomePosition END");
        return homePosition;
    }

    /**
     * Uses the same JSON storage as saveHomePosition but under the plain key "GO_HOME_POSITION",
     * so the two positions are kept apart.
     */
    public static void saveGoHomePosition(Context context, HomePosition homePosition) {
        Logger.log(TAG, "saveGoHomePosition START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString("GO_HOME_POSITION", JsonUtils.toJson(homePosition));
        editor.apply();
        Logger.log(TAG, "saveGoHomePosition END");
    }

    /**
     * Handles errors the same way as loadHomePosition: malformed JSON yields null.
     */
    public static HomePosition loadGoHomePosition(Context context) {
        Logger.log(TAG, "loadGoHomePosition START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        HomePosition homePosition = null;
        try {
            homePosition = JsonUtils.fromJson(
                    settings.getString("GO_HOME_POSITION", null),
                    HomePosition.class);
        } catch (JsonSyntaxException ignored) {

        }
        Logger.log(TAG, "loadGoHomePosition END");
        return homePosition;
    }

    /**
     * Returns null when nothing is stored under the legacy prefix + "AESKeyValue". removeAesKey
     * deletes this same entry.
     */
    public static String loadAesKey(Context context) {
        Logger.log(TAG, "loadAESKey START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "loadAESKey END");
        return settings.getString(
                legacyKey(AppPrefs.class, "AESKeyValue"), null);
    }

    /**
     * This entry is separate from the one loadAesKey reads and is also null when absent.
     * removeGoHomeAesKey clears it.
     */
    public static String loadGoHomeAesKey(Context context) {
        Logger.log(TAG, "loadGoHomeAESKey START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "loadGoHomeAESKey END");
        return settings.getString("GO_HOME_AES_KEY_VALUE", null);
    }

    /**
     * Removes two entries whose keys join the legacy prefix, "CBCIVValue_" and a coordinate name,
     * for example prefix + "CBCIVValue_latitude".
     */
    public static void removeHomeCbcIv(Context context) {
        Logger.log(TAG, "removeHomeCBCIV START");
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceから削除
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.remove(legacyKey(AppPrefs.class, "CBCIVValue_") + "latitude");
        editor.remove(legacyKey(AppPrefs.class, "CBCIVValue_") + "longitude");
        editor.apply();
        Logger.log(TAG, "removeHomeCBCIV END");
    }

    /**
     * The keys are plain concatenations with no separator: "GO_HOME_CBC_IV_VALUElatitude" and
     * "GO_HOME_CBC_IV_VALUElongitude".
     */
    public static void removeGoHomeCbcIv(Context context) {
        Logger.log(TAG, "removeGoHomeCBCIV START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.remove("GO_HOME_CBC_IV_VALUE" + "latitude");
        editor.remove("GO_HOME_CBC_IV_VALUE" + "longitude");
        editor.apply();
        Logger.log(TAG, "removeGoHomeCBCIV END");
    }

    /**
     * Global flag. loadGoHomeRegionObserveState reads false until it is set.
     */
    public static void saveGoHomeRegionObserveState(Context context, boolean isObserving) {
        Logger.log(TAG, "saveGoHomeRegionObserveState START , regionObserveState=" + isObserving);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(
                "GO_HOME_REGION_OBSERVE_STATUS", isObserving);
        editor.apply();
        Logger.log(TAG, "saveGoHomeRegionObserveState END");
    }

    public static boolean loadGoHomeRegionObserveState(Context context) {
        Logger.log(TAG, "loadGoHomeRegionObserveState START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "loadGoHomeRegionObserveState END");
        return settings.getBoolean("GO_HOME_REGION_OBSERVE_STATUS", false);
    }

    /**
     * Writes the legacy-prefixed "RegionObserveStatus" entry that loadRegionObserveState reads.
     */
    public static void saveHomePositionObserveState(Context context, boolean isObserving) {
        Logger.log(TAG, "saveRegionObserveState START , regionObserveState=" + isObserving);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(legacyKey(AppPrefs.class, "RegionObserveStatus"),
                isObserving);
        editor.apply();
        Logger.log(TAG, "saveRegionObserveState END");
    }

    /**
     * Returns false when no observe state has been saved.
     */
    public static boolean loadRegionObserveState(Context context) {
        Logger.log(TAG, "loadRegionObserveState START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "loadRegionObserveState END");
        return settings
                .getBoolean(legacyKey(AppPrefs.class, "RegionObserveStatus"),
                        false);
    }

    /**
     * Stores the int under the legacy prefix + "RegionObserveTransition".
     */
    public static void saveRegionObserveTransition(Context context, int transition) {
        Logger.log(TAG, "saveRegionObserveTransition START , regionObserve=" + transition);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putInt(legacyKey(AppPrefs.class, "RegionObserveTransition"),
                transition);
        editor.apply();
        Logger.log(TAG, "save result = " + transition);
        Logger.log(TAG, "saveRegionObserveTransition END");
    }

    /**
     * The entry is read twice, once for the log line and once for the result. -1 marks an unsaved
     * transition.
     */
    public static int loadRegionObserveTransition(Context context) {
        Logger.log(TAG, "loadRegionObserveTransition START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "load result = " +
                settings.getInt(
                        legacyKey(AppPrefs.class, "RegionObserveTransition"), -1));
        Logger.log(TAG, "loadRegionObserveTransition END");
        return settings
                .getInt(legacyKey(AppPrefs.class, "RegionObserveTransition"), -1);
    }

    /**
     * Go-home counterpart of saveRegionObserveTransition, stored under a plain key without the
     * legacy prefix.
     */
    public static void saveGoHomeRegionObserveTransition(Context context, int transition) {
        Logger.log(TAG, "saveRegionObserveTransitionGoHome START , regionObserve=" + transition);
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putInt("GO_HOME_REGION_OBSERVE_TRANSITION", transition);
        editor.apply();
        Logger.log(TAG, "saveRegionObserveTransitionGoHome END");
    }

    /**
     * Returns -1 when no go-home transition has been saved.
     */
    public static int loadGoHomeRegionObserveTransition(Context context) {
        Logger.log(TAG, "loadRegionObserveTransitionGoHome START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "loadRegionObserveTransitionGoHome END");
        return settings.getInt("GO_HOME_REGION_OBSERVE_TRANSITION", -1);
    }

    /**
     * Deletes the entry that loadAesKey reads, so that method returns null afterwards.
     */
    public static void removeAesKey(Context context) {
        Logger.log(TAG, "removeAESKey START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.remove(legacyKey(AppPrefs.class, "AESKeyValue"));
        editor.apply();
        Logger.log(TAG, "removeAESKey END");
    }

    /**
     * Deletes the entry that loadGoHomeAesKey reads.
     */
    public static void removeGoHomeAesKey(Context context) {
        Logger.log(TAG, "removeGOHomeAESKey START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.remove("GO_HOME_AES_KEY_VALUE");
        editor.apply();
        Logger.log(TAG, "removeGOHomeAESKey END");
    }

    /**
     * Stores the agreement under the global key "agreeFIRAnalytics". This method writes no END log
     * line.
     */
    public static void saveFbAnalyticsAgreement(Context context, boolean agree) {
        Logger.log(TAG, "saveFbAnalyticsAgreement START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean("agreeFIRAnalytics", agree);
        editor.apply();
    }

    /**
     * Returns false until an agreement has been saved.
     */
    public static boolean loadFbAnalyticsAgreement(Context context) {
        Logger.log(TAG, "getFbAnalyticsAgreement START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        return settings.getBoolean("agreeFIRAnalytics", false);
    }

    /**
     * Stored under the legacy prefix + "FirstBootFlag".
     */
    public static void setFirstBootFlag(Context context, boolean isFirstBoot) {
        Logger.log(TAG, "setFirstBootFlag START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean(legacyKey(AppPrefs.class, "FirstBootFlag"),
                isFirstBoot);
        editor.apply();
        Logger.log(TAG, "setFirstBootFlag END");
    }

    /**
     * Unlike most flags here, the default is true: a fresh install reports first boot until
     * setFirstBootFlag(false) runs.
     */
    public static boolean loadFirstBootFlag(Context context) {
        Logger.log(TAG, "getFirstBootFlag START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getFirstBootFlag END");
        return settings
                .getBoolean(legacyKey(AppPrefs.class, "FirstBootFlag"), true);
    }

    /**
     * Global flag, also logged, recording whether the coach mark has been displayed.
     */
    public static void setCoachMarkSldTempShown(Context context, boolean isDisplayed) {
        Logger.log(TAG, "setCoachMarkSldTemp START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putBoolean("isShownCoachMarkSldTemp", isDisplayed);
        Logger.log(TAG, "displayed:" + isDisplayed);
        editor.apply();
        Logger.log(TAG, "setCoachMarkSldTemp END");
    }

    /**
     * Returns false until setCoachMarkSldTempShown has stored a value.
     */
    public static boolean loadCoachMarkSldTempShown(Context context) {
        Logger.log(TAG, "isShownCoachMarkSldTemp START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "isShownCoachMarkSldTemp END");
        return settings.getBoolean("isShownCoachMarkSldTemp", false);
    }

    /**
     * Stores the current formatted time under "FILTER_REPLACEMENT_ANNOUNCEMINT_EXCHANGE_DATE" +
     * loginId. The key's spelling must stay identical to the one loadFilterExchangeDate builds.
     */
    public static void saveFilterExchangeDate(Context mContext, String loginId) {
        Logger.log(TAG, "saveFilterExchangeDate START");
        String filterExchangeTime =
                "FILTER_REPLACEMENT_ANNOUNCEMINT_EXCHANGE_DATE" + loginId;
        AppUtils app = new AppUtils();
        Date nowDate = new Date();
        String nowForm = app.dateFormat.format(nowDate);
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(filterExchangeTime, nowForm);
        editor.apply();
        Logger.log(TAG, "saveFilterExchangeDate END");
    }

    /**
     * Returns "" when no exchange date has been recorded.
     */
    public static String loadFilterExchangeDate(Context mContext, String loginId) {
        Logger.log(TAG, "getFilterExchangeDate START");
        String filterExchangeTime =
                "FILTER_REPLACEMENT_ANNOUNCEMINT_EXCHANGE_DATE" + loginId;
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        Logger.log(TAG, "getFilterExchangeDate END");
        return settings.getString(filterExchangeTime, "");
    }

    /**
     * Stores the boolean under the "..._CHECK_BOX_FLAG" key + loginId.
     */
    public static void saveFilterExchangeFlag(Context mContext, String loginId,
            boolean filterExchangeFlag) {
        Logger.log(TAG, "saveFilterExchangeFlag START");
        String exchangeFlag =
                "FILTER_REPLACEMENT_ANNOUNCEMINT_CHECK_BOX_FLAG" + loginId;
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putBoolean(exchangeFlag, filterExchangeFlag);
        editor.apply();
        Logger.log(TAG, "saveFilterExchangeFlag END");
    }

    /**
     * Returns false when the checkbox flag has not been saved.
     */
    public static boolean loadFilterExchangeFlag(Context mContext, String loginId) {
        Logger.log(TAG, "getFilterExchangeFlag START");
        String exchangeFlag =
                "FILTER_REPLACEMENT_ANNOUNCEMINT_CHECK_BOX_FLAG" + loginId;
        SharedPreferences settings =
                PreferenceManager.getDefaultSharedPreferences(mContext);
        Logger.log(TAG, "getFilterExchangeFlag END");
        return settings.getBoolean(exchangeFlag, false);
    }

    /**
     * Stores the version under the key "firmwareupVersion" + loginId.
     */
    public static void saveFirmwareUpVersion(Context context,
            String loginId,
            String version) {
        Logger.log(TAG, "saveFirmwareUpVersion START");
        String firmwareUpVersion =
                "firmwareupVersion" + loginId;
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(firmwareUpVersion, version);
        editor.apply();
        Logger.log(TAG, "saveFirmwareUpVersion END");
    }

    /**
     * Returns "" when no firmware version has been saved.
     */
    public static String loadFirmwareUpVersion(Context context,
            String loginId) {
        Logger.log(TAG, "getFirmwareUpVersion START");
        String firmwareUpVersion =
                "firmwareupVersion" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getFirmwareUpVersion END");
        return settings.getString(firmwareUpVersion, "");
    }

    /**
     * The key joins the login id and the firmware version, so each version gets its own entry; for
     * example "agreedFirmwareVersion" + "u1" + "2.0". The value stored there is lastVersion.
     */
    public static void saveAgreedFirmwareUpVersion(Context context,
            String loginId, String version, String lastVersion) {
        Logger.log(TAG, "saveAgreedFirmwareUpVersion START");
        String agreedFirmwareUpVersionKey =
                "agreedFirmwareVersion" + loginId + version;
        Logger.log(TAG, "getAgreedFirmwareUpVersion: key = " + agreedFirmwareUpVersionKey);
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(agreedFirmwareUpVersionKey, lastVersion);
        editor.apply();
        Logger.log(TAG, "saveAgreedFirmwareUpVersion END");
    }

    /**
     * The caller must pass the same version argument that was used when saving. Returns "" when no
     * entry exists for that login and version pair.
     */
    public static String loadAgreedFirmwareUpVersion(Context context,
            String loginId, String version) {
        Logger.log(TAG, "getAgreedFirmwareUpVersion START");
        String agreedFirmwareUpVersionKey =
                "agreedFirmwareVersion" + loginId + version;
        Logger.log(TAG, "getAgreedFirmwareUpVersion: key = " + agreedFirmwareUpVersionKey);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getAgreedFirmwareUpVersion END");
        return settings.getString(agreedFirmwareUpVersionKey, "");
    }

    /**
     * Reads a field of the response, so the response must be non-null. A null termId makes
     * putString remove the entry.
     */
    public static void saveNotificationTermId(Context context, NotificationsResponse notificationsResponse) {
        Logger.log(TAG, "saveNotificationTermId START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(legacyKey(AppPrefs.class, "NotificationTermID"), notificationsResponse.termId);
        editor.apply();
        Logger.log(TAG, "saveNotificationTermId END");
    }

    /**
     * Returns null when no term id is stored.
     */
    public static String loadNotificationTermId(Context context) {
        Logger.log(TAG, "loadNotificationTermId START");
        String termId = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(legacyKey(AppPrefs.class, "NotificationTermID"), null);
        Logger.log(TAG, "loadNotificationTermId END");
        return termId;
    }

    /**
     * 通知設定情報の保存
     *
     * @param context     コンテキスト
     * @param loginId     ログインID
     * @param serviceId   サービスID
     * @param notifyModel 通知設定情報
     */
    public static void saveNotificationService(Context context,
            String loginId,
            String serviceId,
            NotificationsModel notifyModel) {
        Logger.log(TAG, "saveNotificationService START");
        Logger.log(TAG, "loginId = " + loginId);
        Logger.log(TAG, "serviceId = " + serviceId);
        // The key is loginId + "_" + serviceId; for example, login "u1" and service "svc" give
        // "u1_svc".
        String notificationsKey = loginId + "_" + serviceId;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();

        // A null model removes the entry, so loadNotificationService then returns null.
        if (notifyModel != null) {
            editor.putString(notificationsKey,
                    JsonUtils.toJson(new Gson(), notifyModel));
        } else {
            editor.remove(notificationsKey);
        }
        editor.apply();
        Logger.log(TAG, "saveNotificationService END");
    }

    /**
     * Returns null without parsing when no JSON is stored for this login and service. The "END"
     * log line is reached only on the parsing path.
     */
    @Nullable
    public static NotificationsModel loadNotificationService(
            @NonNull Context context, String loginId,
            String serviceId) {
        Logger.log(TAG, "loadNotificationService START");
        String notificationsKey = loginId + "_" + serviceId;

        String json = PreferenceManager
                .getDefaultSharedPreferences(context)
                .getString(notificationsKey, null);
        if (json == null) {
            return null;
        }

        NotificationsModel item = JsonUtils.fromJson(new Gson(),
                json, NotificationsModel.class);

        Logger.log(TAG, "loadNotificationService END");
        return item;
    }

    /**
     * The key comes from NotificationsSettingModel while the stored object is a
     * NotificationsDataModel, so renaming or moving NotificationsSettingModel changes the key. A
     * null model removes the entry.
     */
    public static void saveNotificationState(Context context,
            NotificationsDataModel notifyStateModel) {
        Logger.log(TAG, "saveNotificationState START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();

        if (notifyStateModel != null) {
            editor.putString(
                    classKey(NotificationsSettingModel.class, "NotificationsSettingModel"),
                    JsonUtils.toJson(new Gson(), notifyStateModel));
        } else {
            editor.remove(classKey(NotificationsSettingModel.class, "NotificationsSettingModel"));
        }
        editor.apply();
        Logger.log(TAG, "saveNotificationState END");
    }

    /**
     * Parses with a fresh Gson instance only when the key exists, and returns null otherwise.
     */
    @Nullable
    public static NotificationsDataModel loadNotificationState(@NonNull Context context) {
        Logger.log(TAG, "loadNotificationState START");

        NotificationsDataModel item = null;
        String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(classKey(NotificationsSettingModel.class, "NotificationsSettingModel"), null);
        if (json != null) {
            item = JsonUtils.fromJson(new Gson(), json, NotificationsDataModel.class);
        }

        Logger.log(TAG, "loadNotificationState END");
        return item;
    }

    /**
     * Reads "notice_dialog_show", the entry that saveShowNotificationVersion writes. Returns ""
     * when absent.
     */
    public static String loadNoticeDialogVersion(Context context) {
        Logger.log(TAG, "getShowNotificationVersion START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String dialogVersion =
                settings.getString("notice_dialog_show", "");
        Logger.log(TAG, "getShowNotificationVersion END");
        return dialogVersion;
    }

    /**
     * Stores the given version under "notice_dialog_show", the key that loadNoticeDialogVersion
     * reads.
     */
    public static void saveShowNotificationVersion(@NonNull Context context,
            @NonNull String latestAgreementVersion) {
        Logger.log(TAG, "saveShowNotificationVersion START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("notice_dialog_show",
                latestAgreementVersion);
        editor.apply();
        Logger.log(TAG, "saveShowNotificationVersion END");
    }

    /**
     * Going by the key, this reads the "AISCENE_SET_DIALOG_SHOW" entry that
     * saveSceneAgreementVersion writes. Returns "" when absent.
     */
    public static String loadShowNotificationVersion(@NonNull Context context) {
        Logger.log(TAG, "getShowNotificationVersion START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String dialogVersion =
                settings.getString("AISCENE_SET_DIALOG_SHOW",
                        "");
        Logger.log(TAG, "get newest scene argeement version = " + dialogVersion);
        Logger.log(TAG, "getShowNotificationVersion END");
        return dialogVersion;
    }

    /**
     * The value written here is what loadShowNotificationVersion returns.
     */
    public static void saveSceneAgreementVersion(@NonNull Context context,
            @NonNull String latestAgreementVersion) {
        Logger.log(TAG, "saveSceneAgreementVersion START");
        Logger.log(TAG, "save newest scene argeement version = " + latestAgreementVersion);
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(
                "AISCENE_SET_DIALOG_SHOW",
                latestAgreementVersion);
        editor.apply();
        Logger.log(TAG, "saveSceneAgreementVersion END");
    }

    /**
     * Reads a global flag, with false as the default.
     */
    public static boolean loadShowNotification(@NonNull Context context) {
        Logger.log(TAG, "getShowNotification START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isShow = settings.getBoolean("notice_dialog_show_once_time",
                false);
        Logger.log(TAG, "getShowNotification END");
        return isShow;
    }

    /**
     * Uses a key separate from the supported-scene version, so each agreement version is tracked
     * independently.
     */
    public static void saveUnsupportSceneAgreementVersion(@NonNull Context context,
            @NonNull String latestAgreementVersion) {
        Logger.log(TAG, "saveUnSupportSceneAgreementVersion START");
        Logger.log(TAG, "save newest unsupport scene argeement version = " + latestAgreementVersion);
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString(
                "AISCENE_UNSUPPORTED_SET_DIALOG_SHOW",
                latestAgreementVersion);
        editor.apply();
        Logger.log(TAG, "saveSceneAgreementVersion END");
    }

    /**
     * Returns "" when no unsupported-scene version has been saved.
     */
    public static String loadUnsupportSceneAgreementVersion(@NonNull Context context) {
        Logger.log(TAG, "getUnSupportSceneAgreementVersion START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String dialogVersion =
                settings.getString("AISCENE_UNSUPPORTED_SET_DIALOG_SHOW"
                        , "");
        Logger.log(TAG, "get newest unsupport scene argeement version = " + dialogVersion);
        Logger.log(TAG, "getUnSupportSceneAgreementVersion END");
        return dialogVersion;
    }

    /**
     * Stores the current formatted time under "auto_BackCardTime" + loginId.
     */
    public static void saveBackCardTime(Context context, String loginId) {
        Logger.log(TAG, "saveBackCardTime START");
        String backCardTime = "auto_BackCardTime"
                + loginId;
        AppUtils app = new AppUtils();
        Date nowDate = new Date();
        String nowForm = app.dateFormat.format(nowDate);
        // SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent = PreferenceManager
                .getDefaultSharedPreferences(context);
        // SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(backCardTime, nowForm);
        editor.apply();

        Logger.log(TAG, "saveBackCardTime END");
    }

    public static String loadBackCardTime(Context context, String loginId) {
        Logger.log(TAG, "getBackCardTime START");
        String backCardTime = "auto_BackCardTime" + loginId;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Logger.log(TAG, "getBackCardTime END");
        return settings.getString(backCardTime, ""); // キーがないときは空を
                                                     // 返す
    }

    /**
     * Both strings are packed into one JSONObject and stored as text. The key wraps the login id
     * in parentheses, for example "auto_BackCardSettings(u1)". If put throws JSONException, the
     * stack trace is printed and nothing is saved.
     */
    public static void saveAutoBackCardSetting(Context context, String loginId,
            String backNotice, String backAuto) {
        JSONObject json = new JSONObject();
        try {
            json.put("backNotice", backNotice);
            json.put("backAuto", backAuto);
            String key = "auto_BackCardSettings" + "("
                    + loginId + ")";
            // SharedPreferenceのインスタンス生成
            SharedPreferences prefsAgent = PreferenceManager
                    .getDefaultSharedPreferences(context);
            // SharedPreferenceに保存
            SharedPreferences.Editor editor = prefsAgent.edit();
            editor.putString(key, JsonUtils.toJson(json));
            editor.apply();
            Logger.log(TAG, "saveAutoBackCardSetting END");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 1 when either field is "ON", otherwise 0 when either is "OFF", otherwise -1 when
     * either is "UNAVAILABLE", checked in that order. For example, "OFF" and "ON" give 1, and
     * "UNAVAILABLE" and "OFF" give 0. Any thrown exception falls through to -2.
     */
    public static int loadBackCardSettings(Context context, String loginId) {
        Logger.log(TAG, "getBackCardSettings START");

        try {
            // A null result here makes the next getString throw NullPointerException. A missing
            // field makes getString throw JSONException. The catch turns either case into -2.
            JSONObject json = loadBackCardSettingsJson(context, loginId);

            String backNotice = json.getString("backNotice");
            String backAuto = json.getString("backAuto");

            if (backNotice.equals("ON") || backAuto.equals("ON")) {
                return 1;
            } else if (backNotice.equals("OFF")
                    || backAuto.equals("OFF")) {
                return 0;
            } else if (backNotice.equals("UNAVAILABLE") ||
                    backAuto.equals("UNAVAILABLE")) {
                return -1;
            }
            // Reached only when neither field equals any of the three values; that case also ends
            // in -2.
            Logger.log(TAG, "saveAutoBackCardSetting END");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.log(TAG, "getBackCardSettings END");
        return -2; // キーがないときは-2を返す
    }

    /**
     * Builds the same parenthesised key as saveAutoBackCardSetting. Returns null whenever parsing
     * throws, so callers must check for null.
     */
    public static JSONObject loadBackCardSettingsJson(Context context, String loginId) {
        String key = "auto_BackCardSettings" + "(" + loginId + ")";
        // SharedPreferenceのインスタンス生成
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String data = settings.getString(key, null);

        try {
            return new JSONObject(data);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the current formatted time under "auto_WeeklyCardTime" + loginId.
     */
    public static void saveWeeklyCardTime(Context context, String loginId) {
        Logger.log(TAG, "saveWeeklyCardTime START");
        String weeklyCardTime = "auto_WeeklyCardTime" + loginId;
        Date nowDate = new Date();
        String nowForm = new AppUtils().dateFormat.format(nowDate);
        // SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent = PreferenceManager
                .getDefaultSharedPreferences(context);
        // SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(weeklyCardTime, nowForm);
        editor.apply();

        Logger.log(TAG, "saveWeeklyCardTime END");
    }

    public static String loadWeeklyCardTime(Context context, String loginId) {
        Logger.log(TAG, "getWeeklyCardTime START");
        String weeklyCardTime = "auto_WeeklyCardTime" + loginId;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Logger.log(TAG, "getWeeklyCardTime END");
        return settings.getString(weeklyCardTime, ""); // キーがないときは空を
                                                       // 返す
    }

    /**
     * Stores the int under "auto_WeeklyCardSettings" + loginId, the key that loadWeeklyTimerInfo
     * reads.
     */
    public static void saveWeeklyCardSettings(Context context, String loginId,
            int settings) {
        Logger.log(TAG, "saveWeeklyCardSettings START");
        String backAutoSettingsKey = "auto_WeeklyCardSettings" + loginId;
        // SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent = PreferenceManager
                .getDefaultSharedPreferences(context);
        // SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putInt(backAutoSettingsKey, settings);
        Logger.log(TAG, "WEEKLY_CARD_SETTINGS: " + settings);
        editor.apply();

        Logger.log(TAG, "saveWeeklyCardSettings END");
    }

    /**
     * Returns -1 when no weekly setting has been saved for this login.
     */
    public static int loadWeeklyTimerInfo(Context context, String loginId) {
        Logger.log(TAG, "getWeeklyTimerInfo START");
        String weeklyTimerInfoKey = "auto_WeeklyCardSettings" + loginId;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        int info_disp = settings.getInt(weeklyTimerInfoKey, -1);
        Logger.log(TAG, "getWeeklyTimerInfo END");
        return info_disp;
    }

    /**
     * Stores one global version string.
     */
    public static void saveWeeklyTimerVersion(@NonNull Context context,
            @NonNull String weeklyTimerVersion) {
        Logger.log(TAG, "saveWeeklyTimerVersion START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("WEEKLY_TIMER_VERSION", weeklyTimerVersion);
        editor.apply();
        Logger.log(TAG, "内部領域(永続化領域)のウィークリータイマー利用規約のバージョンを保存成功" + " : "
                + weeklyTimerVersion);
        Logger.log(
                TAG,
                "saveWeeklyTimerVersion END");
    }

    /**
     * Reads the entry twice, once for the log line and once for the result. Returns "" when
     * absent.
     */
    public static String loadWeeklyTimerVersion(@NonNull Context context) {
        Logger.log(TAG, "getWeeklyTimerVersion START");
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Logger.log(TAG, "内部領域(永続化領域)のウィークリータイマー利用規約を取得成功"
                + " : "
                + settings.getString(
                        "WEEKLY_TIMER_VERSION", ""));
        Logger.log(TAG, "getWeeklyTimerVersion END");
        return settings.getString("WEEKLY_TIMER_VERSION",
                "");
    }

    /**
     * Stores the current formatted time under "auto_GoCardTime" + loginId.
     */
    public static void saveGoCardTime(Context context, String loginId) {
        Logger.log(TAG, "saveGoCardTime START");
        String goHomeCardTimeKey = "auto_GoCardTime" + loginId;
        Date nowDate = new Date();
        String nowForm = new AppUtils().dateFormat.format(nowDate);
        // SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent = PreferenceManager
                .getDefaultSharedPreferences(context);
        // SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(goHomeCardTimeKey, nowForm);
        editor.apply();

        Logger.log(TAG, "saveGoCardTime END");
    }

    public static String loadGoCardTime(Context context, String loginId) {
        Logger.log(TAG, "getGoCardTime START");
        String goHomeCardTimeKey = "auto_GoCardTime" + loginId;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Logger.log(TAG, "getGoCardTime END");
        return settings.getString(goHomeCardTimeKey, ""); // キーがないときは空を
                                                          // 返す
    }

    /**
     * Stores the int that loadGoCardSettings reads, under "auto_GoCardSettings" + loginId.
     */
    public static void saveGoCardSettings(Context context, String loginId,
            int settings) {
        Logger.log(TAG, "saveGoCardSettings START");
        String goHomeCardSettingKey = "auto_GoCardSettings" + loginId;
        // SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent = PreferenceManager
                .getDefaultSharedPreferences(context);
        // SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putInt(goHomeCardSettingKey, settings);
        Logger.log(TAG, "GO_CARD_SETTINGS: " + settings);
        editor.apply();

        Logger.log(TAG, "saveGoCardSettings END");
    }

    /**
     * Returns -1 when no go card setting has been saved.
     */
    public static int loadGoCardSettings(Context context, String loginId) {
        Logger.log(TAG, "getGoCardSettings START");
        String goHomeCardSettingKey = "auto_GoCardSettings" + loginId;
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        int info_disp = settings.getInt(goHomeCardSettingKey, -1);
        Logger.log(TAG, "getGoCardSettings END");
        return info_disp;
    }

    /**
     * Stores the current formatted time under "auto_SleepCardTime" + loginId.
     */
    public static void saveSleepingCardTime(Context context, String loginId) {
        Logger.log(TAG, "saveSleepingCardTime START");
        String sleepingCardTime = "auto_SleepCardTime" + loginId;
        AppUtils appUtils = new AppUtils();
        Date nowDate = new Date();
        String nowForm = appUtils.dateFormat.format(nowDate);
        //SharedPreferenceのインスタンス生成
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);
        //SharedPreferenceに保存
        SharedPreferences.Editor editor = prefsAgent.edit();
        editor.putString(sleepingCardTime, nowForm);
        editor.apply();
        Logger.log(TAG, "saveSleepingCardTime END");
    }

    public static String loadSleepingCardTime(Context context, String loginId) {
        Logger.log(TAG, "getSleepingCardTime START");
        String sleepingCardTime = "auto_SleepCardTime" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getSleepingCardTime END");
        return settings.getString(sleepingCardTime, ""); // キーがないときは空を返す
    }

    /**
     * A null setting deletes the entry. Otherwise the setting is stored as JSON under
     * "SleepCardSettings" + loginId.
     */
    public static void saveSleepingCardSetting(@NonNull Context context,
            String loginId, SleepingCardSetting setting) {
        Logger.log(TAG, "saveSleepingCardSettings START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        String sleepingCardSettingKey = "SleepCardSettings" + loginId;
        if (setting != null) {
            editor.putString(sleepingCardSettingKey,
                    JsonUtils.toJson(setting));
        } else {
            editor.remove(sleepingCardSettingKey);
        }
        editor.apply();
        Logger.log(TAG, "saveSleepingCardSettings END");
    }

    /**
     * Passes the stored JSON, or null when the key is absent, straight to JsonUtils.fromJson, with
     * no null check of its own.
     */
    @Nullable
    public static SleepingCardSetting loadSleepingCardSetting(@NonNull Context context,
            String loginId) {
        Logger.log(TAG, "getSleepingCardSettings START");
        String sleepingCardSettingKey = "SleepCardSettings" + loginId;
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        String json = settings.getString(sleepingCardSettingKey, null);
        Logger.log(TAG, "getSleepingCardSettings END");
        return JsonUtils.fromJson(json, SleepingCardSetting.class);
    }

    /**
     * Normalises the mode as saveAiControl does, then builds the key loginId + '_' + mode, for
     * example "u1_" followed by the mode text. A null setting removes the entry.
     */
    public static void saveDriveModeTemperature(@NonNull Context context, String loginId,
            String mode, AirconMainSetting agreeSet) {
        Logger.log(TAG, "saveDriveModeTemperature START");
        // 「除 湿」は「快適除湿」のキーで扱う
        if ("\u9664 \u6e7f".equals(mode)) {
            mode = "\u5feb\u9069\u9664\u6e7f";
        }
        String objectKey = loginId + '_' + mode;
        SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (agreeSet != null) {
            editor.putString(objectKey, JsonUtils.toJson(new Gson(), agreeSet));
        } else {
            editor.remove(objectKey);
        }
        editor.apply();
        Logger.log(TAG, "saveDriveModeTemperature END");
    }

    /**
     * Uses the same normalisation and key as saveDriveModeTemperature. Returns null when nothing
     * is stored.
     */
    @Nullable
    public static AirconMainSetting loadDriveModeTemperature(@NonNull Context context,
            String loginId, String mode) {
        Logger.log(TAG, "getDriveModeTemperature START");
        // 「除 湿」は「快適除湿」のキーで扱う
        if ("\u9664 \u6e7f".equals(mode)) {
            mode = "\u5feb\u9069\u9664\u6e7f";
        }
        String objectKey = loginId + '_' + mode;

        String jsonString = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(objectKey, null);
        if (jsonString == null) {
            return null;
        }

        AirconMainSetting item = JsonUtils.fromJson(new Gson(), jsonString, AirconMainSetting.class);

        Logger.log(TAG, "getDriveModeTemperature END");
        return item;
    }

    /**
     * The key is loginId + "_MY_AIRCON_SETTING_KEY". A null item removes the entry.
     */
    public static void saveDoubleModeTemp(@NonNull Context context,
            String loginId,
            CustomizeSettingsDataResponse.DoubleModeTemp item) {
        Logger.log(TAG, "saveDriveModeTemperature START");
        String keyName = loginId + "_MY_AIRCON_SETTING_KEY";

        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        if (item != null) {
            editor.putString(keyName,
                    JsonUtils.toJson(new Gson(), item));
        } else {
            editor.remove(keyName);
        }
        editor.apply();
        Logger.log(TAG, "saveDriveModeTemperature END");
    }

    /**
     * Returns null when no JSON is stored for this login.
     */
    @Nullable
    public static CustomizeSettingsDataResponse.DoubleModeTemp loadDoubleModeTemp(@NonNull Context context,
            String loginId) {
        Logger.log(TAG, "getDriveModeTemperature START");
        String keyName = loginId + "_MY_AIRCON_SETTING_KEY";

        String jsonString = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(keyName, null);
        if (jsonString == null) {
            return null;
        }

        CustomizeSettingsDataResponse.DoubleModeTemp item = JsonUtils.fromJson(new Gson(), jsonString,
                CustomizeSettingsDataResponse.DoubleModeTemp.class);

        Logger.log(TAG, "getDriveModeTemperature END");
        return item;
    }

    /**
     * Stores a single global entry, "app_info_key". A null AppInfo removes it.
     */
    public static void saveAppInfo(Context context, AppInfo appInfo) {
        Logger.log(TAG, "saveAppInfo START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        if (appInfo != null) {
            editor.putString("app_info_key", JsonUtils.toJson(new Gson(), appInfo));
        } else {
            editor.remove("app_info_key");
        }
        editor.apply();
        Logger.log(TAG, "saveAppInfo END");
    }

    /**
     * Returns null when the entry is absent; otherwise the JSON is parsed with a fresh Gson
     * instance.
     */
    @Nullable
    public static AppInfo loadAppInfo(Context context) {
        Logger.log(TAG, "getAppInfo START");
        String info = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("app_info_key", null);
        if (info == null) {
            return null;
        }

        AppInfo jsonItem = JsonUtils.fromJson(new Gson(), info, AppInfo.class);
        Logger.log(TAG, "getAppInfo END");
        return jsonItem;
    }

    /**
     * The key is "weatherForecast" + loginId. The response is always written, since there is no
     * removal branch.
     */
    public static void saveWeatherForecast(Context context, String loginId,
            WeatherForecastResponse weatherForecast) {
        Logger.log(TAG, "saveWeatherForecast START");
        String key = "weatherForecast" + loginId;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.putString(key, JsonUtils.toJson(new Gson(), weatherForecast));
        editor.apply();
        Logger.log(TAG, "saveWeatherForecast END");
    }

    /**
     * Returns null when no forecast is cached for this login.
     */
    @Nullable
    public static WeatherForecastResponse loadWeatherForecast(Context context, String loginId) {
        Logger.log(TAG, "getWeatherForecast START");
        String key = "weatherForecast" + loginId;
        String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, null);
        if (json == null) {
            return null;
        }

        WeatherForecastResponse item = JsonUtils.fromJson(new Gson(), json,
                WeatherForecastResponse.class);
        Logger.log(TAG, "getWeatherForecast END");
        return item;
    }

    /**
     * The key is "function_key_" + loginId. A null response removes the entry.
     */
    public static void saveFunction(Context context, String loginId,
            FunctionsResponse functionsDataModel) {

        Logger.log(TAG, "saveFunction START");
        String key = "function_key_" + loginId;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();

        if (functionsDataModel != null) {
            editor.putString(key, JsonUtils.toJson(new Gson(), functionsDataModel));
        } else {
            editor.remove(key);
        }
        editor.apply();
        Logger.log(TAG, "saveFunction END");
    }

    /**
     * Returns null when nothing is stored for this login.
     */
    @Nullable
    public static FunctionsResponse loadFunction(Context context, String loginId) {
        Logger.log(TAG, "getFunction START");
        String key = "function_key_" + loginId;
        String json = PreferenceManager.getDefaultSharedPreferences(context)
                .getString(key, null);
        if (json == null) {
            return null;
        }

        FunctionsResponse item = JsonUtils.fromJson(new Gson(), json, FunctionsResponse.class);
        Logger.log(TAG, "getFunction END");
        return item;
    }

    /**
     * Global flag, not scoped to any login.
     */
    public static void saveRebootdWatchNetwork(Context context,
            boolean rebootdWatchNetwork) {
        Logger.log(TAG, "saveRebootdWatchNetwork START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("RebootdWatchNetwork",
                rebootdWatchNetwork);
        editor.apply();
        Logger.log(TAG, "saveRebootdWatchNetwork END");
    }

    /**
     * Returns false until saveRebootdWatchNetwork has stored a value.
     */
    public static boolean loadRebootdWatchNetwork(Context context) {
        Logger.log(TAG, "rebootdWatchNetwork START");
        SharedPreferences prefsAgent =
                PreferenceManager.getDefaultSharedPreferences(context);

        boolean rebootdWatchNetwork = prefsAgent
                .getBoolean("RebootdWatchNetwork", false);

        Logger.log(TAG, "rebootdWatchNetwork END");
        return rebootdWatchNetwork;
    }

    /**
     * Global flag stored under "ONE_OR_MORE_DEVICE_KEY". It reads as false until it is set.
     */
    public static void saveDeviceCountFlag(Context context,
            boolean isDeviceCountOne) {
        Logger.log(TAG, "saveDeviceCountFlag START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("ONE_OR_MORE_DEVICE_KEY",
                isDeviceCountOne);
        editor.apply();
        Logger.log(TAG, "saveDeviceCountFlag END");
    }

    public static boolean loadDeviceCountFlag(Context context) {
        Logger.log(TAG, "getDeviceCountFlag START");
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);
        Logger.log(TAG, "getDeviceCountFlag END");
        return settings.getBoolean(
                "ONE_OR_MORE_DEVICE_KEY", false);
    }

    /**
     * Stores one global string under "FIRST_MAIN_VERSION".
     */
    public static void saveFirstMainActivity(Context context,
            String firstMain) {
        Logger.log(TAG, "saveFirstMainActivity START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("FIRST_MAIN_VERSION", firstMain);
        editor.apply();
        Logger.log(TAG, "saveFirstMainActivity END");
    }

    /**
     * Returns "" when no value is stored.
     */
    public static String loadFirstMainActivity(Context context) {
        Logger.log(TAG, "getFirstMainActivity START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getFirstMainActivity END");
        return settings.getString("FIRST_MAIN_VERSION", "");
    }

    /**
     * The key's spelling, "is_frist_main_backstage_functions", must match the loader's exactly for
     * the flag to be found.
     */
    public static void saveIsFirstMainFlag(Context context, boolean isFirstMain) {
        Logger.log(TAG, "saveIsFristMainFlag START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("is_frist_main_backstage_functions", isFirstMain);
        editor.apply();
        Logger.log(TAG, "saveIsFristMainFlag END");
    }

    public static boolean loadIsFirstMainFlag(Context context) {
        Logger.log(TAG, "getIsFristMainFlag START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getIsFristMainFlag END");
        return settings.getBoolean("is_frist_main_backstage_functions", false);
    }

    /**
     * Uses the same spelling rule for the key "is_frist_main_tv_guide".
     */
    public static void saveIsFirstMainTvGuideFlag(Context context, boolean isFirstMainTvGuide) {
        Logger.log(TAG, "saveIsFristMainTvGuideFlag START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putBoolean("is_frist_main_tv_guide", isFirstMainTvGuide);
        editor.apply();
        Logger.log(TAG, "saveIsFristMainTvGuideFlag END");
    }

    public static boolean loadIsFirstMainTvGuideFlag(Context context) {
        Logger.log(TAG, "getIsFristMainTvGuideFlag START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getIsFristMainTvGuideFlag END");
        return settings.getBoolean("is_frist_main_tv_guide", false);
    }

    /**
     * Stores the caller's long under "lastUpdateTime" and also logs it.
     */
    public static void saveLastUpdateTime(Context context, long lastUpdateTime) {
        Logger.log(TAG, "getLastUpdateTime START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putLong("lastUpdateTime", lastUpdateTime);
        Logger.log(TAG, "LAST_UPDATE_TIME:" + lastUpdateTime);
        editor.apply();
        Logger.log(TAG, "getLastUpdateTime END");
    }

    /**
     * Returns 0 when no update time has been saved.
     */
    public static long loadLastUpdateTime(Context context) {
        Logger.log(TAG, "getLastUpdateTime START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getLastUpdateTime END");
        return settings.getLong("lastUpdateTime", 0L);
    }

    /**
     * Stores the code globally. A null code removes the entry.
     */
    public static void saveLastProductCode(Context context, String productCode) {
        Logger.log(TAG, "saveAppliceId START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("LAST_PRODUCT_CODE", productCode);
        editor.apply();
        Logger.log(TAG, "saveAppliceId END");
    }

    /**
     * Returns null when no product code is stored.
     */
    public static String loadLastProductCode(Context context) {
        Logger.log(TAG, "getAppliceId START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getAppliceId END");
        return settings.getString("LAST_PRODUCT_CODE", null);
    }

    /**
     * True when a main setting is stored for the appliance (saveAirconMainSetting); a null id asks
     * for the one stored without an appliance id.
     */
    public static boolean hasSetting(Context context, String applianceId) {
        // contains() checks presence only, so an entry holding any value, even "", counts as
        // stored. A null id tests the bare prefix key.
        return PreferenceManager.getDefaultSharedPreferences(context)
                .contains("aircon_main_settings" + (applianceId == null ? "" : applianceId));
    }

    /**
     * Writes through putString under a fixed global key; a null setting removes it.
     */
    public static void setGlobalSceneSetting(Context context, String setting) {
        putString(context, "GLOBAL_SCENE_SETTING", setting);
    }

    /**
     * Writes through putString under a separate fixed global key for the state.
     */
    public static void setGlobalSceneState(Context context, String state) {
        putString(context, "GLOBAL_SCENE_STATE", state);
    }

    /**
     * Global entry, overwritten on each call. A null id removes it.
     */
    public static void saveLastShowAircon(Context context, String applianceId) {
        Logger.log(TAG, "saveAppliceId START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        editor.putString("LAST_SHOW_AIRCON", applianceId);
        editor.apply();
        Logger.log(TAG, "saveAppliceId END");
    }

    /**
     * Returns null when no appliance id has been saved.
     */
    public static String loadLastShowAircon(Context context) {
        Logger.log(TAG, "getAppliceId START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "getAppliceId END");
        return settings.getString("LAST_SHOW_AIRCON", null);
    }

    /**
     * Returns 0 when the count has never been stored.
     */
    public static long loadReviewAppTimes(Context context) {
        Logger.log(TAG, "loadReviewAppTimes START");
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
        Logger.log(TAG, "loadReviewAppTimes END");
        return settings.getLong("PROMOTE_APP_REVIEW_TIMES", 0L);
    }

    /**
     * A null response removes the entry instead of storing anything.
     */
    public static void saveVersionData(Context context,
            VersionsResponse versionsResponse) {
        Logger.log(TAG, "saveVersionData START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        if (versionsResponse != null) {
            editor.putString(classKey(VersionsResponse.class, ""),
                    JsonUtils.toJson(new Gson(), versionsResponse));
        } else {
            editor.remove(classKey(VersionsResponse.class, ""));
        }
        editor.apply();
        Logger.log(TAG, "saveVersionData END");
    }

    /**
     * Does not check for a missing key before parsing: the null string is handed to
     * JsonUtils.fromJson.
     */
    @Nullable
    public static VersionsResponse loadVersionData(@NonNull Context context) {
        Logger.log(TAG, "loadVersionData START");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        VersionsResponse versionsResponse;
        String versionResponse = preferences
                .getString(classKey(VersionsResponse.class, ""), null);
        versionsResponse = JsonUtils.fromJson(new Gson(), versionResponse,
                VersionsResponse.class);
        Logger.log(TAG, "loadVersionData END");
        return versionsResponse;
    }

    /**
     * Each field is written only when it is non-null, so a null field keeps the previously stored
     * value. The model itself must be non-null, because its fields are read directly.
     */
    public static void saveDeviceInfoData(Context context,
            ApLaundryInfoModel laundryModel) {
        Logger.log(TAG, "saveDeviceInfoData START");
        SharedPreferences.Editor editor = PreferenceManager
                .getDefaultSharedPreferences(context).edit();
        if (laundryModel.hashGuId != null) {
            editor.putString(
                    classKey(ApLaundryInfoModel.class, "HASHGUID"),
                    laundryModel.hashGuId);
        }

        if (laundryModel.commId != null) {
            editor.putString(
                    classKey(ApLaundryInfoModel.class, "COMMID"),
                    laundryModel.commId);
        }

        if (laundryModel.partId != null) {
            editor.putString(
                    classKey(ApLaundryInfoModel.class, "PARTID"),
                    laundryModel.partId);
        }

        if (laundryModel.location != null) {
            editor.putString(
                    classKey(ApLaundryInfoModel.class, "LOCATION"),
                    laundryModel.location);
        }
        editor.apply();
        Logger.log(TAG, "saveDeviceInfoData END");
    }

    /**
     * Returns a newly built model even when nothing is stored. Every value read passes through
     * trimOrNull, so " 123 " comes back as "123".
     */
    public static ApLaundryInfoModel loadDeviceInfoData(@NonNull Context context) {
        Logger.log(TAG, "loadDeviceInfoData START");
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(context);

        // Each field is read from its own key, and a field that was never saved reads as null.
        ApLaundryInfoModel apLaundryInfoModel = new ApLaundryInfoModel();
        apLaundryInfoModel.hashGuId = trimOrNull(settings.getString(
                classKey(ApLaundryInfoModel.class, "HASHGUID"),
                null));

        apLaundryInfoModel.commId = trimOrNull(settings.getString(
                classKey(ApLaundryInfoModel.class, "COMMID"),
                null));

        apLaundryInfoModel.partId = trimOrNull(settings.getString(
                classKey(ApLaundryInfoModel.class, "PARTID"),
                null));

        apLaundryInfoModel.location = trimOrNull(settings.getString(
                classKey(ApLaundryInfoModel.class, "LOCATION"),
                null));
        Logger.log(TAG, "loadDeviceInfoData END");
        return apLaundryInfoModel;
    }

    /**
     * Removes key + loginId, the entry that saveStringWithPrefix writes. Removing an absent key
     * has no effect.
     */
    public static void removeStringWithPrefix(Context context, String loginId, String key) {
        Logger.log(TAG, "removeString START");
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context)
                .edit();
        editor.remove(key + loginId);
        editor.apply();
        Logger.log(TAG, "removeString END");
    }

    /**
     * Keeps null as null rather than calling trim() on it, so unsaved fields stay null.
     */
    private static String trimOrNull(String value) {
        return value != null ? value.trim() : null;
    }

    /**
     * Builds the fully qualified class name + '_' + propName; a class x.y.Z with "file_name" gives
     * "x.y.Z_file_name". Moving or renaming the class changes every key built from it, and
     * previously stored values are then no longer found.
     */
    private static String classKey(Class clazz, String propName) {
        String retKey = clazz.getName() + '_' + propName;
        Logger.log(TAG, "KEY NAME: " + retKey);
        return retKey;
    }

    // 旧バージョンと同じ固定の接頭辞を使う（クラス引数はキーに含めない）
    private static String legacyKey(Class clazz, String propName) {
        // Joins the fixed prefix and propName directly, so "FirstBootFlag" yields that prefix
        // followed by "FirstBootFlag". The prefix must stay unchanged for these stored values to
        // be found.
        String retKey = "com.zennolor.SmartRAC.common.e.a_" + propName;
        Logger.log(TAG, "KEY NAME: " + retKey);
        return retKey;
    }
}
