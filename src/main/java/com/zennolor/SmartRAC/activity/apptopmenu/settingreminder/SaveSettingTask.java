/*
 * Sends the current switch states of the last shown air conditioner to the server, and for
 * non-scene screens also the comfort temperature range. pushSettings is the background step. It
 * fills activity.settingRequest, building paramList on first use, copies each switch state into
 * the item with the same name, and puts the request. onSaveResult then restarts location or region
 * monitoring for the enabled features and updates the progress dialog that saveSettings opened.
 * catchException maps error codes to dialog listeners, closes that progress dialog and defers to
 * the base class.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.errors.ErrorHandlingTask;
import app.cache.AppPrefs;
import app.error.ApiException;
import app.error.HttpErrorException;
import logging.Logger;
import app.auth.GeofenceRegionManager;
import app.auth.JsonUtils;
import app.api.NotificationApi;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.util.ArrayList;

/**
 * This class sends data to server.
 */
class SaveSettingTask extends ErrorHandlingTask {
    /**
     * Screen whose switches, dial, progress dialog and shared settingRequest this task uses.
     */
    final SettingReminderActivity activity;

    /**
     * saveSettings passes false for allowAppFinish.
     */
    SaveSettingTask(SettingReminderActivity activity, Context context, boolean allowAppFinish) {
        super(context, allowAppFinish);
        this.activity = activity;
    }

    @Override
    protected Object doInBackground(Object param) throws ApiException {
        return pushSettings((Void) param);
    }

    @Override
    protected void handleResult(Object result) {
        onSaveResult((Boolean) result);
    }

    /**
     * Reached through doInBackground. It mutates the activity's shared request, so a later load or
     * save sees these values.
     */
    protected Boolean pushSettings(Void param) throws ApiException {
        NotificationApi api = new NotificationApi(activity);
        // The term id is reloaded from preferences on every save instead of being kept from an
        // earlier request.
        activity.settingRequest.termId = AppPrefs.loadNotificationTermId(activity);
        // The scene flag decides both the list layout and whether a comfort range is sent.
        if (activity.supportsSceneSetting) {
            // Built only if no earlier load or save has done it; otherwise the list from the first
            // build is reused with its order and members. The layout matches LoadSettingTask's
            // scene branch.
            if (activity.settingRequest.paramList == null) {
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
                if (activity.aiNoticeAvailable) {
                    TempmonitorSettingResponse.StatusItem aiNoticeItem = new TempmonitorSettingResponse.StatusItem();
                    aiNoticeItem.paramName = "ai_notice";
                    aiNoticeItem.paramValue = false;
                    activity.settingRequest.paramList.add(aiNoticeItem);
                }
                activity.settingRequest.paramList.add(alertHighItem);
                activity.settingRequest.paramList.add(alertLowItem);
            }
            // Values come from the switch states at save time, not from the last server response;
            // names without a case keep their current value.
            for (TempmonitorSettingResponse.StatusItem statusItem : activity.settingRequest.paramList) {
                switch (statusItem.paramName) {
                    case "alert_high":
                        statusItem.paramValue = activity.alertHighSwitch.getState();
                        break;
                    case "alert_low":
                        statusItem.paramValue = activity.alertLowSwitch.getState();
                        break;
                    case "recent_operation":
                        statusItem.paramValue = activity.recentOperationSwitch.getState();
                        break;
                    case "ai_notice":
                        statusItem.paramValue = activity.aiNoticeSwitch.getState();
                        break;
                }
            }
            Logger.info(SettingReminderActivity.logTag,"Support SceneSetting setData param is " + JsonUtils.toJson(param));
        } else {
            // Non-scene first build: recent_operation is always added, and recommend_power only
            // when showAlertHigh holds. For example, showAlertHigh false without AI notice gives
            // recent_operation, alert_high, alert_low.
            if (activity.settingRequest.paramList == null) {
                activity.settingRequest.paramList = new ArrayList<>();
                TempmonitorSettingResponse.StatusItem alertHighItem = new TempmonitorSettingResponse.StatusItem();
                alertHighItem.paramName = "alert_high";
                alertHighItem.paramValue = false;
                TempmonitorSettingResponse.StatusItem alertLowItem = new TempmonitorSettingResponse.StatusItem();
                alertLowItem.paramName = "alert_low";
                alertLowItem.paramValue = false;
                TempmonitorSettingResponse.StatusItem recentPowerItem = new TempmonitorSettingResponse.StatusItem();
                recentPowerItem.paramName = "recent_operation";
                recentPowerItem.paramValue = false;
                activity.settingRequest.paramList.add(recentPowerItem);
                if(activity.showAlertHigh) {
                    TempmonitorSettingResponse.StatusItem recommendPowerItem = new TempmonitorSettingResponse.StatusItem();
                    recommendPowerItem.paramName = "recommend_power";
                    recommendPowerItem.paramValue = false;
                    activity.settingRequest.paramList.add(recommendPowerItem);
                }
                if (activity.aiNoticeAvailable) {
                    TempmonitorSettingResponse.StatusItem aiNoticeItem = new TempmonitorSettingResponse.StatusItem();
                    aiNoticeItem.paramName = "ai_notice";
                    aiNoticeItem.paramValue = false;
                    activity.settingRequest.paramList.add(aiNoticeItem);
                }
                activity.settingRequest.paramList.add(alertHighItem);
                activity.settingRequest.paramList.add(alertLowItem);
            }
            // The same name-based copy as the scene branch, plus recommend_power.
            for (TempmonitorSettingResponse.StatusItem statusItem : activity.settingRequest.paramList) {
                switch (statusItem.paramName) {
                    case "recommend_power":
                        statusItem.paramValue = activity.recommendPowerSwitch.getState();
                        break;
                    case "alert_high":
                        statusItem.paramValue = activity.alertHighSwitch.getState();
                        break;
                    case "alert_low":
                        statusItem.paramValue = activity.alertLowSwitch.getState();
                        break;
                    case "recent_operation":
                        statusItem.paramValue = activity.recentOperationSwitch.getState();
                        break;
                    case "ai_notice":
                        statusItem.paramValue = activity.aiNoticeSwitch.getState();
                        break;
                }
            }
            // The range is read from the dial only while recommend power is on: high from
            // getProgressTwo and low from getProgress. With the switch off, both are sent as 0.0.
            float high;
            float low;
            if (activity.recommendPowerSwitch.getState()) {
                high = activity.circleTempSeekBar.getProgressTwo();
                low = activity.circleTempSeekBar.getProgress();
            } else {
                high = 0.0F;
                low = 0.0F;
            }
            // A new ComfortTemp replaces any earlier one on each save.
            activity.settingRequest.comfort_temp = new TempmonitorSettingResponse.ComfortTemp();
            activity.settingRequest.comfort_temp.high = high;
            activity.settingRequest.comfort_temp.low = low;
            // temperature is always null on this path; only ClearReminderTask sends 0.0 there.
            activity.settingRequest.comfort_temp.temperature = null;
            Logger.info(SettingReminderActivity.logTag,"NOT Support SceneSetting setData param is " + JsonUtils.toJson(param));
        }
        // The target is the last shown air conditioner from preferences, not every appliance as in
        // clearing.
        return api.putTempmonitorSetting(AppPrefs.loadLastShowAircon(activity), activity.settingRequest);
    }

    /**
     * Reached with the task result; the activity's switches are read again at this point, not the
     * values that were sent.
     */
    protected void onSaveResult(Boolean aBoolean) {
        Logger.debug(SettingReminderActivity.logTag, "setData onPostedExecute");
        // The result is unboxed, so it must not be null here.
        if (aBoolean) {
            Logger.debug(SettingReminderActivity.logTag,
                "setData onPostedExecute svRemember.getState()=" + activity.rememberSwitch.getState());
            // A running location monitor is stopped first, so each successful save with the switch
            // on leaves exactly one fresh start.
            if (activity.rememberSwitch.getState()) {
                if (GeofenceRegionManager.isLocationMonitoring(activity.getApplicationContext())) {
                    GeofenceRegionManager.stopLocationMonitoring(activity.getApplicationContext());
                }
                GeofenceRegionManager.startLocationMonitoring(activity.getApplicationContext());
            }
            // The same stop-then-start order applies to the go-home region observation when
            // recommend power is on.
            if (activity.recommendPowerSwitch.getState()) {
                if (GeofenceRegionManager.isRegionObserving2(activity.getApplicationContext())) {
                    GeofenceRegionManager.stopRegionObservation2(activity.getApplicationContext());
                }
                GeofenceRegionManager.startGoHomeRegionObservation(activity.getApplicationContext());
            }
            // Success switches the progress dialog to its completed state; a false result only
            // dismisses it.
            activity.progressDialog.showSetupCompleted();
        } else {
            activity.progressDialog.requestDismiss();
        }
    }

    /**
     * Chooses a dialog title and listener by error code, closes the progress dialog, then returns
     * the base class result.
     */
    @Override
    protected Boolean catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            HttpErrorException errorException = (HttpErrorException) e;
            // A 204 status is success: true is returned before the progress dialog is touched, so
            // the dialog stays open for onSaveResult.
            if (errorException.getStatusCode() == 204) {
                //204の場合はEXCEPTIONとせずに正常処理を行う
                return true;
            }
            // Codes not listed set no listener and keep the base class defaults.
            switch (errorException.getErrorInfo().getCode()) {
                case "E-21200-M0001":
                case "E-21291-00000":
                case "E-21291-00023":
                    setDialogTitle(activity.getString(R.string.ERROR_004_left_appliance_title));
                    setPositiveListener(new SaveErrorLogoutListener(this));
                    break;
                case "E-21291-00006":
                    setPositiveListener(new SaveErrorRetryListener(this));
                    break;
                case "E-21291-00001":
                    setPositiveListener(new SaveErrorCloseListener(this));
                    break;
                case "E-21291-00002":
                case "E-21291-00007":
                case "E-21291-00008":
                case "E-21291-00021":
                case "E-21291-00022":
                    setDialogTitle(activity.getString(R.string.COMMON_088_warning_title));
                    setPositiveListener(new SaveErrorRetryRefreshListener(this));
                    break;
                // These codes finish the screen on confirm.
                case "E-21291-03001":
                case "E-21291-03006":
                case "E-21291-03007":
                case "E-21291-03008":
                case "E-21291-03009":
                case "E-21291-03010":
                case "E-21291-03011":
                case "E-21291-03012":
                    setPositiveListener(new SaveErrorAppDialogListener(this));
                    break;
            }
        } else if (e instanceof ApiException) {
            // Checked only when the exception is not an HttpErrorException; these codes use the
            // negative button.
            ApiException apiException = (ApiException) e;
            switch (apiException.errorCode) {
                case "E-21291-T0001":
                case "E-21291-T0002":
                case "E-21291-T0003":
                case "E-21291-T0004":
                    setNegativeListener(new SaveErrorDismissListener(this));
                    break;
                case "E-21291-T0005":
                    setDialogTitle(activity.getString(R.string.COMMON_088_warning_title));
                    setNegativeListener(new SaveErrorRefreshListener(this));
                    break;
            }
        }
        // Any non-204 failure closes the progress dialog opened by saveSettings; the null check
        // covers a task that started without one.
        if (activity.progressDialog != null) {
            activity.progressDialog.requestDismiss();
        }
        return (Boolean) super.catchException(e);
    }
}
