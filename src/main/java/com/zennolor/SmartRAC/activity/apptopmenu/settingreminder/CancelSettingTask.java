/*
 * Sends the cancel request for one appliance in a distance-setting batch started by
 * cancelDistanceSettings. The request body depends on the cancel type and on whether the appliance
 * has a scene function turned on. Completion decrements the activity's shared counter, and the
 * task that brings it to zero starts CancelResultTask. Failures other than a 204 go into the
 * activity's error list instead of being shown.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.api.NotificationApi;
import app.cache.AppPrefs;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;
import net.TaskRunner;

import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;
import com.zennolor.SmartRAC.model.response.TempmonitorSettingResponse;

import java.util.ArrayList;
import java.util.Objects;

class CancelSettingTask extends ErrorHandlingTask<Void, Void, Boolean> {
  final String type;
  /**
   * True when one of the appliance's scene functions is turned on, as worked out in
   * cancelDistanceSettings.
   */
  final boolean functionSupported;
  final String applianceId;
  final String deviceName;
  final BaseSceneSettingActivity activity;

  CancelSettingTask(BaseSceneSettingActivity activity, Context context, boolean showDialog, String applianceId, String type,
                    boolean functionSupported, String deviceName) {
    super(context, showDialog);
    this.activity = activity;
    this.applianceId = applianceId;
    this.type = type;
    this.functionSupported = functionSupported;
    this.deviceName = deviceName;
  }

  @Override
  protected Boolean doInBackground(Void input) throws ApiException {
    NotificationApi mRequestCreator = new NotificationApi(activity);
    TempmonitorSettingRequest data = new TempmonitorSettingRequest();
    data.termId = AppPrefs.loadNotificationTermId(activity);
    data.paramList = new ArrayList<>();

    // TYPE_NOT_FORGET sends only alert_power off. Any other type, including an empty one, sends
    // recommend_power off and zero high and low limits. When functionSupported is set, temperature
    // is 0.0 and approach_home is switched off; otherwise temperature is null and approach_home is
    // left out. Example: TYPE_GO_HOME with functionSupported false gives [recommend_power=false]
    // and a null temperature.
    if ("TYPE_NOT_FORGET".equals(type)) {
      TempmonitorSettingResponse.StatusItem mAlertPower = new TempmonitorSettingResponse.StatusItem();
      mAlertPower.paramName = "alert_power";
      mAlertPower.paramValue = false;
      data.paramList.add(mAlertPower);
    } else {
      TempmonitorSettingResponse.StatusItem mRecommendPower = new TempmonitorSettingResponse.StatusItem();
      mRecommendPower.paramName = "recommend_power";
      mRecommendPower.paramValue = false;
      data.paramList.add(mRecommendPower);
      TempmonitorSettingResponse.ComfortTemp comfortTemp = new TempmonitorSettingResponse.ComfortTemp();
      data.comfort_temp = comfortTemp;
      comfortTemp.high = 0.0;
      comfortTemp.low = 0.0;
      comfortTemp.temperature = functionSupported ? Double.valueOf(0.0) : null;
      if (functionSupported) {
        Logger.debug("BaseSceneSettingActivity", "エリア設定を解除 AiScene support");
        TempmonitorSettingResponse.StatusItem mAHPower = new TempmonitorSettingResponse.StatusItem();
        mAHPower.paramName = "approach_home";
        mAHPower.paramValue = false;
        data.paramList.add(mAHPower);
      } else {
        Logger.debug("BaseSceneSettingActivity", "エリア設定を解除 AiScene not support");
      }
    }
    Logger.debug("BaseSceneSettingActivity", "doCancel send data of device: " + deviceName);
    return mRequestCreator.putTempmonitorSetting(applianceId, data);
  }

  @Override
  protected void handleResult(Boolean result) {

    Logger.debug("BaseSceneSettingActivity", "setData onPostedExecute");

    // Only the task that brings the counter back to zero launches the result task.
    activity.pendingTaskCount--;

    if (activity.pendingTaskCount == 0)
      TaskRunner.execute(new CancelResultTask(this, activity));

  }

  @Override
  protected Boolean catchException(Exception e) {
    // onSendingFinished is scheduled on the UI thread for every failure, a 204 included.
    activity.runOnUiThread(new RefreshCancelRunnable(this));

    if (e instanceof HttpErrorException) {
      HttpErrorException exception = (HttpErrorException) e;

      // A 204 is treated as success and is not added to the error list.
      if (exception.getStatusCode() == 204) {

        return true;
      }
    }
    activity.errors.add(e);

    // Only a failure of the current screen's appliance sets errorIndex, so CancelResultTask
    // rethrows that failure ahead of the others.
    if (Objects.equals(applianceId, activity.applianceId)) {
      activity.errorIndex = activity.errors.size() - 1;
    }


    // Returns true instead of rethrowing, which leaves the reporting to CancelResultTask.
    return true;
  }
}
