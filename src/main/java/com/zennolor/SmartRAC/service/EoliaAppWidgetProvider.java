/*
 * Drives a home-screen widget that shows one air conditioner's room temperature, humidity, drive
 * mode, nickname and last refresh time. updateWidget builds fresh views for each widget id in the
 * shared static remoteViews, attaches a click broadcast, and then shows the logout state when
 * there is no access token, the no-aircon state when no appliance id is stored, or starts
 * DevicesLoadTask. That task resolves the appliance id and nickname from the device list and then
 * starts StateLoadTask, whose result setData renders and pushes to the widget. Each task retries
 * once on an exception by restarting from the device list, then shows the error state and sends an
 * error analytics event. The two tasks hand data to each other only through static fields
 * (remoteViews, applianceId, statusText and the two error counters), so those fields must be set
 * before the next step in the chain reads them.
 */
package com.zennolor.SmartRAC.service;

import app.api.ApplianceApi;
import app.api.DevicesApi;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.StateDataRHResponse;

import app.errors.ErrorHandlingTask;

import app.cache.AppPrefs;

import app.error.ApiException;

import net.TaskRunner;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import analytics.AnalyticsEvent;
import analytics.AnalyticsTracker;

import logging.Logger;

/**
 * Widget処理クラス
 *
 */
public class EoliaAppWidgetProvider extends AppWidgetProvider
{

    protected static final String logTag = "EoliaAppWidgetProvider";

    /**
     * Last views built by this class, shared by every step: the show*Pattern methods and
     * setAllPartsVisibility write into this field, the async tasks render into it, and onReceive's
     * fallback branch pushes it to every widget.
     */
    static RemoteViews remoteViews;

    public EoliaAppWidgetProvider()
    {
    }

    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions)
    {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds)
    {
        Logger.debug(logTag, "onDeleted START");
        super.onDeleted(context, appWidgetIds);
        Logger.debug(logTag, "onDeleted END");
    }

    @Override
    public void onEnabled(Context context)
    {
        Logger.debug(logTag, "onEnabled START");
        super.onEnabled(context);
        // Runs when the first instance is added, so every part is hidden until a later update
        // supplies data.
        showLoadingPattern(context);
        Logger.debug(logTag, "onEnabled END");
    }

    @Override
    public void onDisabled(Context context)
    {
        Logger.debug(logTag, "onDisabled START");
        super.onDisabled(context);
        Logger.debug(logTag, "onDisabled END");
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Logger.debug(logTag, "onUpdate START");
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        // A system update request triggers the full token check, device-list and state fetch chain
        // for each given id.
        updateWidget(context, appWidgetIds);
        Logger.debug(logTag, "onUpdate END");
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.debug(logTag, "onReceive START");
        super.onReceive(context, intent);

        AppWidgetManager manager = AppWidgetManager.getInstance(context);

        // This action comes from the PendingIntent that updateWidget attaches to the widget root,
        // so it fires on each tap.
        if (intent.getAction().equals("com.example.widgetapp.plus.CLICK"))
        {
            // アクティビティ再起動
            setRemoteViews(new RemoteViews(context.getPackageName(), R.layout.app_widget));
            Logger.debug(logTag, "onReceive updateAppWidget");

            // 前面に持ってこれないケース
            if (!new AppUtils().bringToFront(context))
            {
                // When the running app cannot be brought to the front, the package's launch intent
                // is started instead, so a tap always opens the app.
                final PackageManager pm = context.getPackageManager();
                Intent launchIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                context.startActivity(launchIntent);
            }

            // タップ時のアナリティクスを送る
            sendTapAnalytics(context);
        }
        else if (intent.getAction().equals("com.example.widgetapp.plus.update"))
        {
            Logger.debug(logTag, "WIDGET_UPDATE_ACTION");
            // The custom update action ignores any ids in the intent and refreshes every instance
            // of this provider.
            ComponentName componentName = new ComponentName(context, EoliaAppWidgetProvider.class);
            updateWidget(context, manager.getAppWidgetIds(componentName));
        }
        else
        {
            // Any other action merges the cached views into all instances without fetching
            // anything.
            if (remoteViews != null)
            {
                // A partial update merges the cached views into each instance without replacing
                // their other settings; nothing is shown if no views were built yet.
                manager.partiallyUpdateAppWidget(manager.getAppWidgetIds(new ComponentName(context, EoliaAppWidgetProvider.class)), remoteViews);
            }
        }
        Logger.debug(logTag, "onReceive END");
    }

    /**
     * Widgetの更新を行う
     *
     * @param context
     * @param appWidgetIds
     */
    public static void updateWidget(Context context, int[] appWidgetIds)
    {
        Logger.debug(logTag, "updateWidget START");
        Lock lock = new ReentrantLock();
        try
        {
            lock.lock();
            for (int appWidgetId : appWidgetIds)
            {
                // Each iteration replaces the shared views, so with several widget ids the async
                // tasks started earlier render into whichever views were built last.
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget);

                // クリックイベントをセット
                Intent intent = new Intent();
                intent.setClass(context, EoliaAppWidgetProvider.class);
                intent.setAction("com.example.widgetapp.plus.CLICK");
                // All instances use request code 0 and the same intent, so they share one
                // PendingIntent; FLAG_UPDATE_CURRENT refreshes its extras, and FLAG_IMMUTABLE is
                // required for PendingIntents on newer Android versions.
                PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                remoteViews.setOnClickPendingIntent(R.id.layout_root, pendingIntent);

                // プリファレンスから接続中のアプライアンスIDを保持しておく。
                applianceId = AppPrefs.loadLastShowAircon(context);

                // アクセストークに空の場合は、アクセストークンなのパターンを表示
                if (!AppPrefs.loadAccessToken(context))
                {
                    // loadAccessToken returns a boolean here, so a false result alone selects the
                    // logout state; the stored appliance id is not checked.
                    showLogoutPattern(context, appWidgetId, remoteViews);
                }
                else
                {
                    // アプライアンスIDに空の場合は、エアコン未登録のパターンを表示
                    if (applianceId == null)
                    {
                        showNoAirconPattern(context, appWidgetId, remoteViews);
                    }
                    else
                    {
                        // エラーカウント初期化
                        devicesErrorCount = 0;
                        // Both counters are cleared before each chain starts, so every refresh
                        // allows one retry for the device list and one for the state fetch.
                        stateErrorCount = 0;
                        // Widgetに表示するエアコンの一覧をApiより取得する
                        loadAirconList(context, appWidgetId);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any exception ends the loop for the remaining widget ids; it is only printed, and
            // the lock is still released in finally.
            e.printStackTrace();
        }
        finally
        {
            lock.unlock();
        }
        Logger.debug(logTag, "updateWidget END");
    }

    /**
     * エラー時に表示する状態を作成する
     *
     * @param context
     * @param appWidgetId
     * @param remoteViews
     */
    private static void showErrorPattern(Context context, int appWidgetId, RemoteViews remoteViews)
    {
        // Callers pass the shared views as the parameter, so hiding parts and changing the
        // background on the static field affects the same object that is then pushed.
        Logger.debug(logTag, "showErrorPattern START");
        setAllPartsVisibility(View.INVISIBLE);
        // 背景を変更
        EoliaAppWidgetProvider.remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_error);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // updateAppWidget replaces the widget's whole view set, unlike the partial update used in
        // onReceive.
        manager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * アクセストークンが無い場合の表示状態を作成する
     * @param context
     * @param appWidgetId
     * @param remoteViews
     */
    private static void showLogoutPattern(Context context, int appWidgetId, RemoteViews remoteViews)
    {
        Logger.debug(logTag, "showLogoutPattern START");
        // 各パーツを表示させない
        setAllPartsVisibility(View.INVISIBLE);
        // 背景を変更
        EoliaAppWidgetProvider.remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_stop);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * アプライアンスIDがnull時の表示状態を作成する
     *
     * @param context
     * @param appWidgetId
     * @param remoteViews
     */
    private static void showNoAirconPattern(Context context, int appWidgetId, RemoteViews remoteViews)
    {
        Logger.debug(logTag, "showNoAirconPattern START");
        // 各パーツを表示させない
        setAllPartsVisibility(View.INVISIBLE);
        // 背景を変更
        EoliaAppWidgetProvider.remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_disconnected);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(appWidgetId, remoteViews);
    }

    /**
     * Widghetの状況を更新する
     * @param context
     * @param remoteViews
     * @param stateData
     */
    private static void setData(Context context, RemoteViews remoteViews, StateDataRHResponse stateData)
    {
        Logger.debug(logTag, "setData START");
        // A null state leaves the views unchanged, although handleStateData still pushes them
        // afterwards.
        if (stateData == null)
            return;
        setAllPartsVisibility(View.VISIBLE);
        // エアコン名
        remoteViews.setTextViewText(R.id.widget_device_nickname, statusText);
        // 室温を取得（AI快適時は体感温度）
        double temperature = stateData.getIndoorTemperature();
        // In AutoTempControl mode, unless ai_control is "off", the displayed and icon temperature
        // becomes the feeling temperature instead of the indoor reading.
        if (stateData.getDriveMode().equals("AutoTempControl") && !"off".equals(stateData.getAi_control()))
        {
            temperature = stateData.getFeelingTemperature();
        }
        String temperatureString = String.valueOf(temperature);
        // The decimal string is split at its point; for example 23.5 gives "23" and "5", and 24.0
        // gives "24" and "0", because String.valueOf on a double always writes a decimal part.
        String longTemp = temperatureString.substring(0,temperatureString.indexOf("."));
        String decTemp = temperatureString.substring(temperatureString.indexOf(".") + 1);
        Logger.debug(logTag, "setData: temperature = " + temperature);
        // When the value equals 999, only a dash is shown and the dot and decimal views are
        // hidden; otherwise both halves are shown.
        if (999 == temperature)
        {
            // 室温
            remoteViews.setTextViewText(R.id.widget_temperature_value, "-");
            remoteViews.setViewVisibility(R.id.widget_dotted_temperature_value, View.GONE);
            remoteViews.setViewVisibility(R.id.widget_temperature_point_value, View.GONE);
        }
        else
        {
            // 室温
            remoteViews.setTextViewText(R.id.widget_temperature_value, longTemp);
            remoteViews.setTextViewText(R.id.widget_temperature_point_value,decTemp);
            remoteViews.setViewVisibility(R.id.widget_dotted_temperature_value, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.widget_temperature_point_value, View.VISIBLE);

        }
        // 室内湿度
        Logger.debug(logTag, "setData: humidity = " + stateData.getIndoorHumidity());
        // The same 999 check applies to humidity, which is shown whole with no decimal split.
        if (999 == stateData.getIndoorHumidity())
        {
            remoteViews.setTextViewText(R.id.widget_humidity_value, "-");
        }
        else
            remoteViews.setTextViewText(R.id.widget_humidity_value, String.valueOf(stateData.getIndoorHumidity()));

        // Refresh時間
        setRefreshTime(remoteViews);
        // 運転モード
        applyDriveMode(context, remoteViews, stateData);
        // 体感温度アイコン
        setTemperatureIcon(remoteViews, temperature);
        Logger.debug(logTag, "setData END");
    }

    private static void applyDriveMode(Context context, RemoteViews remoteViews, StateDataRHResponse stateData)
    {
        // Sleep control takes priority over the drive mode: it sets its own label and background
        // and skips all three mode switches, so no set temperature is appended.
        if (stateData.getSleep_control_status())
        {
            remoteViews.setTextViewText(R.id.widget_drive_mode, context.getString(R.string.device_status_drivemode_sleeping));
            remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_smellcare);
        }
        else
        {
            Logger.debug(logTag, "stateData.getDriveMode() = " + stateData.getDriveMode());
            String driveModeStr = "";
            // This first switch picks only the label; Blast and Nanoe share one label,
            // MoistCooling reuses the cooling label, and any unlisted mode gets the generic
            // "others" label.
            switch (stateData.getDriveMode())
            {
                case "Cooling":
                    driveModeStr = context.getString(R.string.device_status_drivemode_cooling);
                    break;
                case "Dehumidifying":
                    driveModeStr = context.getString(R.string.device_status_drivemode_dehumidifying);
                    break;
                case "Heating":
                    driveModeStr = context.getString(R.string.device_status_drivemode_heating);
                    break;
                case "ClothesDryer":
                    driveModeStr = context.getString(R.string.device_status_drivemode_clothes_dryer);
                    break;
                case "Blast":
                case "Nanoe":
                    driveModeStr = context.getString(R.string.device_status_drivemode_blast);
                    break;
                case "CoolDehumidifying":
                    driveModeStr = context.getString(R.string.device_status_drivemode_cool_dehumidifying);
                    break;
                case "Cleaning":
                    driveModeStr = context.getString(R.string.device_status_drivemode_cleaning);
                    break;
                case "NanoexCleaning":
                    driveModeStr = context.getString(R.string.device_status_drivemode_nanoe_x_cleaning);
                    break;
                case "ComfortableDehumidification":
                    driveModeStr = context.getString(R.string.device_status_drivemode_comfortable_dehumidification);
                    break;
                case "KeepMode":
                    driveModeStr = context.getString(R.string.device_status_drivemode_keep_mode);
                    break;
                case "KeepHeating":
                    driveModeStr = context.getString(R.string.device_status_drivemode_keep_heating);
                    break;
                case "Auto":
                    driveModeStr = context.getString(R.string.device_status_drivemode_auto);
                    break;
                case "AutoTempControl":
                    driveModeStr = context.getString(R.string.device_status_drivemode_auto_temp_control);
                    break;
                case "SmellCare":
                    driveModeStr = context.getString(R.string.device_status_drivemode_smellcare);
                    break;
                case "SmellCareSpot":
                    driveModeStr = context.getString(R.string.device_status_drivemode_smellcare_spot);
                    break;
                case "Stop":
                    driveModeStr = context.getString(R.string.device_status_drivemode_stop);
                    break;
                case "MoistCooling":
                    driveModeStr = context.getString(R.string.device_status_drivemode_cooling);
                    break;
                default:
                    driveModeStr = context.getString(R.string.device_status_drivemode_others);
                    break;
            }

            //温度表記
            switch (stateData.getDriveMode())
            {
                // Only these five modes append the set temperature and the Celsius sign string to
                // the label.
                case "Cooling":
                case "MoistCooling":
                case "Heating":
                case "CoolDehumidifying":
                case "Auto":
                    driveModeStr = driveModeStr + String.valueOf(stateData.getTemperature()) + context.getString(R.string.drivemode_celsius_sign);
                    break;
                case "AutoTempControl":
                    // 温度補正値を出力する
                    driveModeStr = driveModeStr + (stateData.getTempCorrection() == 0 ? "" : ((stateData.getTempCorrection() > 0 ? "+" + stateData.getTempCorrection() + context.getString(R.string.drivemode_celsius_sign) : stateData.getTempCorrection() + context.getString(R.string.drivemode_celsius_sign))));
                    break;
                default:
                    break;
            }

            remoteViews.setTextViewText(R.id.widget_drive_mode, driveModeStr);
            // ドライブモードによる背景色を変更する
            switch (stateData.getDriveMode())
            {
                // The background is chosen separately from the label, so modes that share a label
                // can still differ in color.
                case "Blast":
                case "Dehumidifying":
                case "ClothesDryer":
                case "CoolDehumidifying":
                case "Nanoe":
                case "KeepMode":
                case "ComfortableDehumidification":
                    remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_blast);
                    break;
                case "Cooling":
                case "MoistCooling":
                    remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_cooling);
                    break;
                case "Heating":
                case "KeepHeating":
                    remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_heating);
                    break;
                case "Cleaning":
                case "NanoexCleaning":
                case "SmellCare":
                case "SmellCareSpot":
                    remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_smellcare);
                    break;
                case "Auto":
                case "AutoTempControl":
                    remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background_auto);
                    break;
                // Stop and any unrecognized mode both fall back to the plain widget background.
                case "Stop":
                default:
                    remoteViews.setInt(R.id.layout_root, "setBackgroundResource", R.drawable.widget_background);
                    break;
            }
        }
    }

    /**
     * 体感温度アイコンの表示を設定。
     * @param remoteViews
     * @param temperature
     */
    private static void setTemperatureIcon(RemoteViews remoteViews, double temperature)
    {
        // The empty icon is used when the temperature is strictly between 15 and 31, or equals
        // 999; for example 15.5 and 30.9 show it empty, while 15, 31 and 35 show the temperature
        // icon.
        if ((31 > temperature && 15 < temperature) || temperature == 999)
        {
            remoteViews.setImageViewResource(R.id.widget_temperature_icon,R.drawable.widget_icon_empty);
        }
        else
        {
            remoteViews.setImageViewResource(R.id.widget_temperature_icon, R.drawable.widget_icon_temperature);
        }
    }

    /**
     * すべてのWidget部分に対してVisibility化をする
     *
     * @param visible
     */
    private static void setAllPartsVisibility(int visible)
    {
        // Works on the static field, not a parameter, so remoteViews must already be assigned
        // before this is called.
        Logger.debug(logTag, "setAllPartsVisibility START: visibility = " + visible);
        remoteViews.setViewVisibility(R.id.widget_dotted_temperature_value, visible);
        remoteViews.setViewVisibility(R.id.widget_temperature_point_value,visible);
        remoteViews.setViewVisibility(R.id.widget_temperature_value,visible);
        remoteViews.setViewVisibility(R.id.widget_temperature_unit,visible);
        remoteViews.setViewVisibility(R.id.widget_temperature_icon,visible);
        remoteViews.setViewVisibility(R.id.widget_humidity_value,visible);
        remoteViews.setViewVisibility(R.id.widget_humidity_label_string,visible);
        remoteViews.setViewVisibility(R.id.widget_humidity_label_an,visible);
        remoteViews.setViewVisibility(R.id.widget_drive_mode,visible);
        remoteViews.setViewVisibility(R.id.widget_device_nickname,visible);
        remoteViews.setViewVisibility(R.id.widget_updated_time,visible);
        Logger.debug(logTag, "setAllPartsVisibility END");

    }

    /**
     * Widgetのリフレッシュ時間の表記をする（現在時刻）
     *
     * @param remoteViews
     */
    private static void setRefreshTime(RemoteViews remoteViews)
    {
        // リフレッシュ時間
        DateFormat format = new SimpleDateFormat("HH:mm");
        Logger.debug(logTag, "setData: refresh time = " + format.format(new Date()));
        // Uses the device's local time in 24-hour form, for example "09:05"; the date is not
        // shown.
        remoteViews.setTextViewText(R.id.widget_updated_time, format.format(new Date()));
    }

    /**
     * ローディングパターンを作成する
     * @param context
     */
    private static void showLoadingPattern(Context context)
    {
        Logger.debug(logTag, "showLoadingPattern START");
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        // New views are built and pushed to every instance with only the parts hidden; the
        // background stays at the layout's default.
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget);
        setAllPartsVisibility(View.INVISIBLE);
        int[] appWidgetIds = manager.getAppWidgetIds(new ComponentName(context, EoliaAppWidgetProvider.class));
        AppWidgetManager.getInstance(context).updateAppWidget(appWidgetIds, remoteViews);
    }

    private static void setRemoteViews(RemoteViews remoteViews)
    {
        // Used only by the tap branch, which resets the cached views to a blank layout before the
        // app is opened.
        EoliaAppWidgetProvider.remoteViews = remoteViews;
    }

    /**
     * エアコンリスト取得処理開始
     *
     * @param context
     * @param appWidgetId
     */
    private static void loadAirconList(Context context, int appWidgetId)
    {
        Logger.debug(logTag, "===========getAirconList start===========");
        DevicesLoadTask getAirconListTask = new DevicesLoadTask(context, appWidgetId);
        // The task runs asynchronously, so the "end" log only means the task was queued; results
        // arrive later in handleResult or catchException.
        TaskRunner.execute(getAirconListTask, new String[0]);
        Logger.debug(logTag, "===========getAirconList end===========");
    }

    /**
     * 状態取得処理開始
     *
     * @param context
     * @param appWidgetId
     */
    private static void loadStateData(Context context, int appWidgetId)
    {
        Logger.debug(logTag, "===========getStateData start===========");
        StateLoadTask getStateDataTask = new StateLoadTask(context, appWidgetId);
        TaskRunner.execute(getStateDataTask, new String[0]);
        Logger.debug(logTag, "===========getStateData end===========");
    }

    /**
     * アナリティクス タップ イベント を送る
     *
     * @param context
     */
    private void sendTapAnalytics(Context context)
    {
        Logger.debug(logTag, "sendAnalyticsWhenTap START");
        AppUtils appUtils = new AppUtils();
        Bundle params = new Bundle();
        // The tap is recorded twice: as a bundle through AppUtils.logEvent and as an event sent
        // through the application's AnalyticsTracker.
        params.putString("action", "WidgetTap");
        appUtils.logEvent(params, context);
        // Firebaseへの送信
        AnalyticsTracker tracker = EoliaApplication.getInstance().getAnalyticsTracker();

        Map<String, String> dimensions = new HashMap<>();
        String event_name = "ANALYTICE_WIDGET_TAP";
        // The event name is also used as the single dimension key, with an empty value for a tap.
        dimensions.put(event_name, "");
        AnalyticsEvent event = AppUtils.buildAnalyticsEvent(event_name, dimensions);
        // If the builder returns null, a NullPointerException is thrown here and nothing is sent
        // to the tracker.
        Objects.requireNonNull(event);
        tracker.send(event.build());
        Logger.debug(logTag, "sendAnalyticsWhenTap END");
    }

    /**
     * アナリティクス エラー イベント を送る
     *
     * @param context
     * @param errorCode
     */
    private static void sendErrorAnalytics(Context context, String errorCode)
    {
        Logger.debug(logTag, "sendAnalyticsWhenError START");
        AppUtils appUtils = new AppUtils();
        Bundle params = new Bundle();
        params.putString("action", "WidgetError");
        params.putString("errorCode", errorCode);
        appUtils.logEvent(params, context);
        // Firebaseへの送信
        AnalyticsTracker tracker = EoliaApplication.getInstance().getAnalyticsTracker();

        Map<String, String> dimensions = new HashMap<>();
        String event_name = "ANALYTICE_WIDGET_ERROR";
        // For errors the dimension value is the API error code, which may be null if the exception
        // carried none.
        dimensions.put(event_name, errorCode);
        AnalyticsEvent event = AppUtils.buildAnalyticsEvent(event_name, dimensions);
        Objects.requireNonNull(event);
        tracker.send(event.build());
        Logger.debug(logTag, "sendAnalyticsWhenError END");
    }

    /**
     * Counts device-list failures within one refresh chain; values 0 and 1 are used, and
     * updateWidget and the error branch reset it to 0.
     */
    private static int devicesErrorCount; // My家電一覧取得時にエラーが出た回数
    private static int stateErrorCount; // 状態取得時にエラーが出た回数
    /**
     * Seeded from preferences by updateWidget, possibly replaced by DevicesLoadTask with the first
     * listed device, and read by StateLoadTask for its request; the replacement is not written
     * back to preferences.
     */
    static String applianceId; // 表示対象のアプライアンスId
    /**
     * Nickname shown on the widget; empty until the first device list succeeds.
     */
    private static String statusText = "";

    /**
     * My家電情報取得
     */
    static class DevicesLoadTask extends ErrorHandlingTask
    {

        int appWidgetId;
        Context context17;

        public DevicesLoadTask(Context ctx, int appWidgetId)
        {
            super(ctx, true, false);

            context17 = ctx;
            this.appWidgetId = appWidgetId;
        }

        @Override
        protected Object doInBackground(Object param) throws ApiException
        {
            // The task parameter is cast but not used by fetchDevices, which always requests the
            // list with an empty argument.
            DevicesResponse res = fetchDevices((String) param);
            return res;
        }

        /**
         * My家電一覧APIコール
         *
         * @return Response オブジェクト
         */
        protected DevicesResponse fetchDevices(String id) throws ApiException
        {
            DevicesResponse res;
            Logger.debug(logTag, "My家電一覧取得 countWhenError = " + devicesErrorCount);
            DevicesApi devicesApi = new DevicesApi(context17);
            res = devicesApi.getDevices("");
            return res;
        }

        /**
         * My家電一覧取得後処理
         */
        @Override
        protected void handleResult(Object result)
        {
            // response handling
            handleDevices((DevicesResponse) result);
        }

        /**
         * My家電情報取得後のレスポンス処理 (タスク内操作)
         */
        protected void handleDevices(DevicesResponse result)
        {
            // APIからの戻りに現在接続中のアプライアンスIdが含まれていない場合 true
            boolean safeApplianceId = true;
            // A null result changes nothing on the widget and does not start the state fetch.
            if (result == null)
            {
                Logger.debug(logTag, "onPostedExecute: result == null");
            }
            else
            {
                // A missing or empty device list is treated the same as having no registered
                // aircon.
                if (result.userDeviceListModel == null || result.userDeviceListModel.size() == 0)
                {
                    // エアコンが登録されていない
                    showNoAirconPattern(context17, appWidgetId, remoteViews);
                }
                else
                {
                    Logger.debug(logTag, "result.userDeviceListModel.size() = " + result.userDeviceListModel.size());
                    for (DevicesResponse.Device device : Objects.requireNonNull(result.userDeviceListModel))
                    {
                        // appliance一覧に現在のidがあるかチェックする
                        if (EoliaAppWidgetProvider.applianceId.equals(device.applianceId))
                        {
                            // 存在する
                            safeApplianceId = false;
                            break;
                        }
                    }

                    // 現在選択中のapplianceIdが含まれていない場合、代わりにリストの0番目をセット
                    if (safeApplianceId)
                    {
                        // If the stored id is absent, the first device is used instead; for
                        // example stored "A" with the list [B, C] selects B.
                        EoliaAppWidgetProvider.applianceId = result.userDeviceListModel.get(0).applianceId;
                    }

                    EoliaAppWidgetProvider.statusText = new AppUtils().getDeviceNickname(context17, EoliaAppWidgetProvider.applianceId, result);

                    // 状態取得開始
                    loadStateData(context17,appWidgetId);
                }
            }
        }

        /**
         * My家電一覧取得時に例外発生
         */
        @Override
        protected DevicesResponse catchException(Exception ex)
        {
            // The first failure increments the counter and restarts the device-list fetch; a
            // second failure in the same chain shows the error state and resets the counter to 0.
            if (devicesErrorCount < 1)
            {
                // 1回目はエラー発生時、再度リクエストを行う
                devicesErrorCount = devicesErrorCount + 1;
                // リトライ処理
                loadAirconList(context17,appWidgetId);
            }
            else
            {
                // すでにエラー発生済みの場合
                showErrorPattern(context17, appWidgetId, remoteViews);
                AppWidgetManager manager = AppWidgetManager.getInstance(context17);
                // showErrorPattern has already pushed these views; this pushes the same views
                // again.
                manager.updateAppWidget(appWidgetId, remoteViews);
                // エラーカウンターのリセット
                devicesErrorCount = 0;
                // アナリティクス送信
                if (ex instanceof ApiException)
                {
                    // The error code is sent only for ApiException; other exceptions show the
                    // error state without an analytics event.
                    String errorCode = ((ApiException) ex).errorCode;
                    Logger.debug(logTag, "errorCode = " + errorCode);
                    sendErrorAnalytics(context17, errorCode);
                }
            }
            // Whatever the parent's catchException returns is cast and returned in both branches.
            return (DevicesResponse) super.catchException(ex);
        }
    }

    /**
     * Widget状態取得
     */
    static class StateLoadTask extends ErrorHandlingTask
    {

        Context context18;
        int appWidgetId;
        public StateLoadTask(Context ctx, int appWidgetId)
        {
            super(ctx, true, false);
            context18 = ctx;
            this.appWidgetId = appWidgetId;
        }

        @Override
        protected Object doInBackground(Object param) throws ApiException
        {
            StateDataRHResponse res = fetchStateData((String) param);
            return res;
        }

        /**
         * 状態取得APIコール
         *
         * @return Response オブジェクト
         */
        protected StateDataRHResponse fetchStateData(String id) throws ApiException
        {
            ApplianceIdRequest request = new ApplianceIdRequest();
            // The id comes from the static field, so it is the one DevicesLoadTask resolved, not
            // necessarily the one stored in preferences.
            request.setApplianceId(EoliaAppWidgetProvider.applianceId);
            Logger.debug(logTag, "運転状態取得 countWhenError = " + stateErrorCount);
            ApplianceApi applianceApi = new ApplianceApi(context18);
            StateDataRHResponse res = applianceApi.getStateDataRH(request);

            return res;
        }

        /**
         * 状態取得後処理
         */
        @Override
        protected void handleResult(Object result)
        {
            // response handling
            handleStateData((StateDataRHResponse) result);
        }

        /**
         * 状態取得後のレスポンス処理 (タスク内操作)
         */
        protected void handleStateData(StateDataRHResponse result)
        {
            // 表示データを更新する
            setData(context18, remoteViews, result);
            AppWidgetManager manager = AppWidgetManager.getInstance(context18);
            // The updated views are pushed even when setData returned early on a null result.
            manager.updateAppWidget(appWidgetId, remoteViews);
        }

        /**
         * 状態取得時に例外発生
         */
        @Override
        protected StateDataRHResponse catchException(Exception ex)
        {
            // A retry restarts the whole chain from the device list, and loadAirconList does not
            // clear stateErrorCount. So a first failure sets the counter to 1, the list is
            // reloaded, and a second state failure shows the error state and resets the counter to
            // 0.
            if (stateErrorCount < 1)
            {
                // 1回目はエラー発生時、再度リクエストを行う
                stateErrorCount = stateErrorCount + 1;
                // リトライ処理
                loadAirconList(context18,appWidgetId);
            }
            else
            {
                // すでにエラー発生済みの場合
                showErrorPattern(context18, appWidgetId, remoteViews);
                // エラーカウンターのリセット
                stateErrorCount = 0;
                // アナリティクス送信
                if (ex instanceof ApiException)
                {
                    String errorCode = ((ApiException) ex).errorCode;
                    Logger.debug(logTag, "errorCode = " + errorCode);
                    sendErrorAnalytics(context18, errorCode);
                }
            }
            return (StateDataRHResponse) super.catchException(ex);
        }
    }
}
