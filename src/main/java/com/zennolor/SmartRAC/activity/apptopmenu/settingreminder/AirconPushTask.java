/*
 * Sends one appliance's "all push settings off" request in the background, as one of the parallel
 * tasks that sendDisagreementToAll starts. All of these tasks share the activity's pending counter
 * and error list. The task that brings the counter to zero starts DisagreementResultTask, which
 * turns the batch into a single outcome.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.api.NotificationApi;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;
import net.TaskRunner;

import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.Objects;

class AirconPushTask extends ErrorHandlingTask<Void, Void, Boolean> {
  final BaseSceneSettingActivity activity;
  final String applianceId;
  final Aircon aircon;

  AirconPushTask(BaseSceneSettingActivity activity, Context context, boolean showDialog, String applianceId, Aircon aircon) {
    super(context, showDialog);
    this.activity = activity;
    this.applianceId = applianceId;
    this.aircon = aircon;
  }

  @Override
  protected Boolean doInBackground(Void input) throws ApiException {
    // The request comes from buildPushRequest, so only the scene functions this appliance supports
    // are included, each switched off.
    return new NotificationApi(activity).putTempmonitorSetting(applianceId, activity.buildPushRequest(aircon, applianceId));
  }

  @Override
  protected void handleResult(Boolean result) {
    Logger.debug("BaseSceneSettingActivity", "setData onPostedExecute");
    // The counter goes up once per task in sendDisagreementToAll, so only the last task to get
    // here starts the result check.
    activity.pendingTaskCount--;
    if (activity.pendingTaskCount == 0) {
      TaskRunner.execute(new DisagreementResultTask(this, activity, false));
    }
  }

  @Override
  protected Boolean catchException(Exception e) {
    activity.runOnUiThread(new RefreshAirconRunnable(this));

    if (e instanceof HttpErrorException) {
      HttpErrorException exception = (HttpErrorException) e;

      // A 204 status is treated as success and is never added to the error list.
      if (exception.getStatusCode() == 204) {

        return true;
      }
    }
    activity.errors.add(e);

    // Only a failure of the appliance this screen was opened for moves errorIndex, so
    // DisagreementResultTask rethrows that failure ahead of the others.
    if (Objects.equals(applianceId, activity.applianceId)) {
      Logger.debug("BaseSceneSettingActivity", "currentAirconException === " + activity.errors.size());
      activity.errorIndex = activity.errors.size() - 1;
    }
    return true;
  }


}
