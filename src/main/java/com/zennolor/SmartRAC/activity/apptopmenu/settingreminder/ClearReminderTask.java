/*
 * Sends one reminder-clearing settings update for a single appliance. The activity starts one
 * instance per air conditioner and counts them in pendingRequests. Each instance builds its
 * request from the reminder type and the appliance's support flag, puts it to the server, then
 * decrements the shared counter when it finishes. The instance that brings the counter to zero
 * starts ClearReminderResultTask for the combined outcome. Errors go into the activity's errors
 * list instead of ending the run, so one failing appliance does not stop the others.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.errors.ErrorHandlingTask;
import app.cache.AppPrefs;
import net.TaskRunner;
import app.error.ApiException;
import app.error.HttpErrorException;
import logging.Logger;
import app.api.NotificationApi;

import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.util.ArrayList;

class ClearReminderTask extends ErrorHandlingTask {
    final SettingReminderActivity activity;
    /**
     * Either TYPE_NOT_FORGET or, on the other path, any other string, which is treated as the
     * go-home clear.
     */
    final String type;
    /**
     * True when the appliance lists one of the remote-area functions. It decides whether
     * approach_home is sent and whether the comfort temperature is 0.0 or null.
     */
    final boolean supported;
    /**
     * Target of this task's request, so each parallel task updates its own unit.
     */
    final String applianceId;
    ClearReminderTask(SettingReminderActivity activity, Context context, String type, boolean supported, String applianceId) {
        super(context);
        this.activity = activity;
        this.type = type;
        this.supported = supported;
        this.applianceId = applianceId;
    }

    @Override
    protected Object doInBackground(Object param) throws ApiException {
        return buildClearRequest((Void) param);
    }

    @Override
    protected void handleResult(Object result) {
        onClearFinished((Boolean) result);
    }

    protected Boolean buildClearRequest(Void param) throws ApiException {
        NotificationApi api = new NotificationApi(activity);

        TempmonitorSettingRequest request = new TempmonitorSettingRequest();
        request.termId = AppPrefs.loadNotificationTermId(activity);
        request.paramList = new ArrayList<>();
        TempmonitorSettingResponse.StatusItem statusItem = new TempmonitorSettingResponse.StatusItem();
        // Clearing the not-forget reminder only switches alert_power off. Every other type takes
        // the go-home branch.
        if ("TYPE_NOT_FORGET".equals(type)) {
            statusItem.paramName = "alert_power";
            statusItem.paramValue = false;
            request.paramList.add(statusItem);
        } else {
            TempmonitorSettingResponse.StatusItem recommendPowerStatusItem = new TempmonitorSettingResponse.StatusItem();
            recommendPowerStatusItem.paramName = "recommend_power";
            recommendPowerStatusItem.paramValue = false;
            request.paramList.add(recommendPowerStatusItem);

            // Both range bounds are zeroed. For example, supported=false sends high 0.0, low 0.0
            // and temperature null, plus only the recommend_power item.
            TempmonitorSettingResponse.ComfortTemp comfortTemp = new TempmonitorSettingResponse.ComfortTemp();
            request.comfort_temp = comfortTemp;
            comfortTemp.high = 0.0;
            comfortTemp.low = 0.0;
            if(supported) {
                comfortTemp.temperature = 0.0;} else { comfortTemp.temperature = null; }

            // Supported appliances also get approach_home switched off, giving two items in
            // paramList.
            if (supported) {
                Logger.debug(SettingReminderActivity.logTag,"エリア設定を解除 AiScene support");
                TempmonitorSettingResponse.StatusItem atHomeStatusItem = new TempmonitorSettingResponse.StatusItem();
                atHomeStatusItem.paramName = "approach_home";
                atHomeStatusItem.paramValue = false;
                request.paramList.add(atHomeStatusItem);
            } else {
                Logger.debug(SettingReminderActivity.logTag,"エリア設定を解除 AiScene not support");
            }
        }

        // The id comes from the constructor, not from the last shown air conditioner in
        // preferences.
        return api.putTempmonitorSetting(applianceId, request);
    }

    protected void onClearFinished(Boolean aBoolean) {
        Logger.debug(SettingReminderActivity.logTag, "setData onPostedExecute");
        // Each task decrements once. With three appliances, the third completion leaves zero and
        // starts the result task.
        activity.pendingRequests--;
        if (activity.pendingRequests == 0) {
            TaskRunner.execute(new ClearReminderResultTask(this, activity), new Void[0]);
        }
    }

    @Override
    protected Boolean catchException(Exception e) {
        // A 204 status counts as success. Every other error is stored and true is still returned,
        // so the error surfaces later when checkPendingErrors rethrows it.
        if (e instanceof HttpErrorException && ((HttpErrorException) e).getStatusCode() == 204) {
            //204の場合はEXCEPTIONとせずに正常処理を行う
            return true;
        }
        activity.errors.add(e);
        return true;
    }
}
