/*
 * Fetches the reminder settings of the last shown air conditioner and copies them onto the
 * activity's switches and temperature dial. fetchSettings is the background step. applySettings
 * then builds activity.settingRequest.paramList on first use, resets each item, fills values from
 * the response by name and pushes them to the views. SaveSettingTask later sends that same list
 * back. Which items exist depends on the activity's supportsSceneSetting, showAlertHigh and
 * aiNoticeAvailable flags, so these must be set before the first load. catchException maps error
 * codes to dialog titles and listeners before deferring to the base class.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.errors.ErrorHandlingTask;
import app.cache.AppPrefs;
import app.error.ApiException;
import app.error.HttpErrorException;
import logging.Logger;
import app.auth.JsonUtils;
import app.api.NotificationApi;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.util.ArrayList;

/**
 * This class fetches from server.
 */
class LoadSettingTask extends ErrorHandlingTask {
    /**
     * Screen whose views and shared settingRequest this task reads and writes.
     */
    final SettingReminderActivity activity;

    /**
     * allowAppFinish goes straight to the base class; loadSettings passes true.
     */
    LoadSettingTask(SettingReminderActivity activity, Context context, boolean allowAppFinish) {
        super(context, allowAppFinish);
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object param) throws ApiException {
        return fetchSettings((Void) param);
    }

    @Override
    protected void handleResult(Object result) {
        applySettings((TempmonitorSettingResponse) result);
    }

    /**
     * Reached through doInBackground. It reads the notification term id and the last shown air
     * conditioner id from preferences for the GET.
     */
    protected TempmonitorSettingResponse fetchSettings(Void param) throws ApiException {
        NotificationApi api = new NotificationApi(activity);
        String notificationTermId = AppPrefs.loadNotificationTermId(activity);
        return api.getTempmonitorSettingChecked(AppPrefs.loadLastShowAircon(activity), notificationTermId);
    }

    protected void applySettings(TempmonitorSettingResponse response) {
        // A null response leaves every switch and the dial as they are.
        if (response == null) {
            return;
        }
        // In this branch no recommend_power item is ever built, so the dial and the
        // recommend-power switch are not touched.
        if (activity.supportsSceneSetting) {
            Logger.info(SettingReminderActivity.logTag,"Support SceneSetting getData response = " + JsonUtils.toJson(response));

            //初回のみ項目リストを作成
            if (activity.settingRequest.paramList == null) {
                // The list is built only while it is still null, so later reloads reuse the same
                // items in the same order; flags that change after the first build add or remove
                // nothing. The order is recent_operation (if showAlertHigh), ai_notice (if
                // available), alert_high, alert_low. For example, both flags true gives four
                // items.
                activity.settingRequest.paramList = new ArrayList<>();
                TempmonitorSettingResponse.StatusItem alertHighItem = new TempmonitorSettingResponse.StatusItem();
                alertHighItem.paramName = "alert_high";
                alertHighItem.paramValue = false;
                TempmonitorSettingResponse.StatusItem alertLowItem = new TempmonitorSettingResponse.StatusItem();
                alertLowItem.paramName = "alert_low";
                alertLowItem.paramValue = false;
                // showAlertHigh gates the recent_operation item; alert_high itself is always added
                // below.
                if(activity.showAlertHigh) {
                    TempmonitorSettingResponse.StatusItem recentPowerItem = new TempmonitorSettingResponse.StatusItem();
                    recentPowerItem.paramName = "recent_operation";
                    recentPowerItem.paramValue = false;
                    activity.settingRequest.paramList.add(recentPowerItem);
                }
                if (activity.aiNoticeAvailable) {
                    TempmonitorSettingResponse.StatusItem aiNoticeItem = new TempmonitorSettingResponse.StatusItem();
                    aiNoticeItem.paramName = "ai_notice";
                    aiNoticeItem.paramValue = false;
                    activity.settingRequest.paramList.add(aiNoticeItem);
                }
                // Both temperature alert items are added last, after any optional items.
                activity.settingRequest.paramList.add(alertHighItem);
                activity.settingRequest.paramList.add(alertLowItem);
            }
            // Each item is reset to false first, so a name missing from the response ends up off;
            // the first response entry with the same name wins. For example, a response holding
            // only alert_low=true leaves alert_high false and alert_low true.
            for (TempmonitorSettingResponse.StatusItem statusItem : activity.settingRequest.paramList) {
                statusItem.paramValue = false;
                // response.paramList must not be null here; iterating a null list throws.
                for (TempmonitorSettingResponse.StatusItem responseItem : response.paramList) {
                    if (statusItem.paramName.equals(responseItem.paramName)) {
                        statusItem.paramValue = responseItem.paramValue;
                        break;
                    }
                }
            }
            // Values are pushed to the views in list order; names without a case are skipped.
            for (TempmonitorSettingResponse.StatusItem statusItem : activity.settingRequest.paramList) {
                switch (statusItem.paramName) {
                    case "alert_high":
                        activity.alertHighSwitch.setState(statusItem.paramValue);
                    break;
                    case "alert_low":
                        activity.alertLowSwitch.setState(statusItem.paramValue);
                        break;
                    case "recent_operation":
                        activity.recentOperationSwitch.setState(statusItem.paramValue);
                    break;
                    case "ai_notice":
                        activity.aiNoticeSwitch.setState(statusItem.paramValue);
                    break;
                }
            }
        } else {
            // Non-scene screens use a longer item list that also carries recommend_power and the
            // comfort range.
            Logger.info(SettingReminderActivity.logTag,"NOT Support SceneSetting getData response = " + JsonUtils.toJson(response));
            //初回のみ項目リストを作成
            if (activity.settingRequest.paramList == null) {
                // Same first-time build, but recommend_power is always added before the two
                // alerts. With every flag true the order is recent_operation, ai_notice,
                // recommend_power, alert_high, alert_low.
                activity.settingRequest.paramList = new ArrayList<>();
                TempmonitorSettingResponse.StatusItem alertHighItem = new TempmonitorSettingResponse.StatusItem();
                alertHighItem.paramName = "alert_high";
                alertHighItem.paramValue = false;
                TempmonitorSettingResponse.StatusItem alertLowItem = new TempmonitorSettingResponse.StatusItem();
                alertLowItem.paramName = "alert_low";
                alertLowItem.paramValue = false;
                if(activity.showAlertHigh) {
                    TempmonitorSettingResponse.StatusItem recentPowerItem = new TempmonitorSettingResponse.StatusItem();
                    recentPowerItem.paramName = "recent_operation";
                    recentPowerItem.paramValue = false;
                    activity.settingRequest.paramList.add(recentPowerItem);
                }
                TempmonitorSettingResponse.StatusItem recommendPowerItem = new TempmonitorSettingResponse.StatusItem();
                recommendPowerItem.paramName = "recommend_power";
                recommendPowerItem.paramValue = false;
                if (activity.aiNoticeAvailable) {
                    TempmonitorSettingResponse.StatusItem aiNoticeItem = new TempmonitorSettingResponse.StatusItem();
                    aiNoticeItem.paramName = "ai_notice";
                    aiNoticeItem.paramValue = false;
                    activity.settingRequest.paramList.add(aiNoticeItem);
                }
                activity.settingRequest.paramList.add(recommendPowerItem);
                activity.settingRequest.paramList.add(alertHighItem);
                activity.settingRequest.paramList.add(alertLowItem);
            }
            // Same reset-then-match copy as the scene branch: missing names become false.
            for (TempmonitorSettingResponse.StatusItem statusItem : activity.settingRequest.paramList) {
                statusItem.paramValue = false;
                for (TempmonitorSettingResponse.StatusItem responseItem : response.paramList) {
                    if (statusItem.paramName.equals(responseItem.paramName)) {
                        statusItem.paramValue = responseItem.paramValue;
                        break;
                    }
                }
            }
            // Only recommend_power also drives the dial; the other cases set a single switch.
            for (TempmonitorSettingResponse.StatusItem statusItem : activity.settingRequest.paramList) {
                switch (statusItem.paramName) {
                    case "recommend_power":
                        // Dial labels follow the recommend-power state, matching the switch
                        // listener in the activity.
                        activity.recommendPowerSwitch.setState(statusItem.paramValue);
                        activity.circleTempSeekBar.setLabelsVisible(statusItem.paramValue);
                        // Start from the activity defaults, 28 for the arc thumb and 23 for the
                        // second thumb.
                        float progress = activity.defaultArcProgress;
                        float progressTwo = activity.defaultProgress;
                        // The server range is used only when the switch is on and high lies in
                        // 17..30 and low in 16..29, both inclusive. For example, high 27 and low
                        // 22 are applied; high 31, or a null comfort_temp, falls back to 28 and
                        // 23.
                        if (statusItem.paramValue && response.comfort_temp != null
                                && response.comfort_temp.high >= 17.0
                                && response.comfort_temp.high <= 30.0
                                && response.comfort_temp.low >= 16.0
                                && response.comfort_temp.low <= 29.0) {
                            // high drives the arc thumb and low the second progress value.
                            progress = (float)response.comfort_temp.high;
                            progressTwo = (float)response.comfort_temp.low;
                        }
                        // The dial is always reset here, so an off switch restores the defaults
                        // even after an earlier load applied a server range.
                        activity.circleTempSeekBar.setArcProgress(progress);
                        activity.circleTempSeekBar.setProgress(progressTwo);
                    break;
                    case "alert_high":
                        activity.alertHighSwitch.setState(statusItem.paramValue);
                    break;
                    case "alert_low":
                        activity.alertLowSwitch.setState(statusItem.paramValue);
                        break;
                    case "recent_operation":
                        activity.recentOperationSwitch.setState(statusItem.paramValue);
                    break;
                    case "ai_notice":
                        activity.aiNoticeSwitch.setState(statusItem.paramValue);
                        break;
                }
            }
        }
    }

    /**
     * Picks the dialog title and button listener from the error code, then returns whatever the
     * base class produces.
     */
    @Override
    protected TempmonitorSettingResponse catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            HttpErrorException errorException = (HttpErrorException) e;
            // Codes not listed set nothing, leaving the base class defaults in place.
            switch (errorException.getErrorInfo().getCode()) {
                case "E-21291-00000":
                case "E-21291-00023":
                case "E-21200-M0001":
                    // These three codes get the left-appliance title and log the user out on
                    // confirm.
                    setDialogTitle(activity.getString(R.string.ERROR_004_left_appliance_title));
                    setPositiveListener(new LoadErrorLogoutListener(this));
                    break;
                // Retryable: confirming reloads the settings.
                case "E-21291-00006":
                    setPositiveListener(new LoadErrorRetryListener(this));
                    break;
                // Confirming closes this screen.
                case "E-21291-00001":
                    setPositiveListener(new LoadErrorCloseListener(this));
                    break;
                // Confirming also closes this screen.
                case "E-21291-09101":
                case "E-21291-09102":
                case "E-21291-09104":
                    setPositiveListener(new LoadErrorExitListener(this));
                    break;
                // Warning title; confirming calls the task's logoff.
                case "E-21291-00002":
                case "E-21291-00007":
                case "E-21291-00008":
                case "E-21291-00021":
                case "E-21291-00022":
                    setDialogTitle(activity.getString(R.string.COMMON_088_warning_title));
                    setPositiveListener(new LoadErrorRefreshListener(this));
                    break;
                // Confirming goes to the main screen.
                case "E-21291-02901":
                case "E-21291-02902":
                case "E-21291-02903":
                    setPositiveListener(new LoadErrorAppDialogListener(this));
                    break;
            }
        } else if (e instanceof ApiException) {
            // Checked only when the exception is not an HttpErrorException; these codes use the
            // negative button instead.
            ApiException apiException = (ApiException) e;
            switch (apiException.errorCode) {
                case "E-21291-T0001":
                case "E-21291-T0002":
                case "E-21291-T0003":
                case "E-21291-T0004":
                    setNegativeListener(new LoadErrorDismissListener(this));
                    break;
                // Warning title, with logoff on the negative button.
                case "E-21291-T0005":
                    setDialogTitle(activity.getString(R.string.COMMON_088_warning_title));
                    setNegativeListener(new LoadErrorRetryRefreshListener(this));
                    break;
            }
        }
        // The cast accepts null as well as a response from the base class.
        return (TempmonitorSettingResponse) super.catchException(e);
    }
}
