/*
 * Sends the current appliance's settings, built by the subclass, through the activity's pushClient
 * and reports the outcome without the batch counter. On success it closes the sending dialog with
 * NORMAL and passes the result, with a freshly built request, to onPushSettingResult. On failure
 * it closes the dialog at once, schedules onSendingFinished on the UI thread and picks dialog
 * listeners by error code before the base class takes over.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

import com.zennolor.SmartRAC.common.view.SendingProgressView;
import com.zennolor.SmartRAC.model.request.TempmonitorSettingRequest;

class PushSettingTask extends ErrorHandlingTask<Void, Void, Boolean> {

  final BaseSceneSettingActivity activity;

  PushSettingTask(BaseSceneSettingActivity activity, Context context, boolean showDialog) {
    super(context, showDialog);
    this.activity = activity;
  }

  @Override
  protected Boolean doInBackground(Void input) throws ApiException {
    Logger.debug("BaseSceneSettingActivity", "========== Push通知設定 doBackground start ==========");
    TempmonitorSettingRequest mPushSettingData = activity.buildSettingRequest();
    // Sent under activity.applianceId, so onCreate must have run first.
    return activity.pushClient.putTempmonitorSetting(activity.applianceId, mPushSettingData);
  }

  @Override
  protected void handleResult(Boolean result) {
    Logger.debug("BaseSceneSettingActivity", "========== Push通知設定 onPostedExecute start ==========");
    activity.hideSendingDialog(SendingProgressView.TaskResult.NORMAL);
    // The request is built again instead of being kept from doInBackground, so it matches what was
    // sent only if buildSettingRequest returns the same values both times.
    TempmonitorSettingRequest mPushSettingData = activity.buildSettingRequest();
    activity.onPushSettingResult(result, mPushSettingData);
    Logger.debug("BaseSceneSettingActivity", "========== Push通知設定 onPostedExecute end ==========");

  }

  @Override
  protected Boolean catchException(Exception e) {
    // Runs before the 204 check, so a 204 still closes the dialog and triggers onSendingFinished.
    activity.interruptSendingDialog();
    activity.runOnUiThread(new ClearSendingRunnable(this));

    if (e instanceof HttpErrorException) {
      HttpErrorException exception = (HttpErrorException) e;

      if (exception.getStatusCode() == 204) {

        return true;
      }

      // HTTP codes choose a positive listener: restart the app under a replaced title, log off, or
      // only dismiss; other codes keep the base defaults.
      switch (exception.getErrorInfo().getCode()) {

        case "E-21291-00000":
        case "E-21291-00001":
        case "E-21291-00023":
        case "E-21200-M0001":
          setDialogTitle(activity.getString(2131821415));
          setPositiveListener(new RestartAppCallback(this));
          break;

        case "E-21291-00002":
        case "E-21291-00008":
        case "E-21291-00021":
        case "E-21291-00022":
          setPositiveListener(new RetryCallback(this));
          break;

        case "E-21291-03001":
        case "E-21291-03006":
        case "E-21291-03007":
        case "E-21291-03008":
        case "E-21291-03009":
        case "E-21291-03010":
        case "E-21291-03011":
        case "E-21291-03012":
        case "E-21291-03014":
        case "E-21291-03015":
        case "E-21291-03016":
        case "E-21291-03017":
          setPositiveListener(new DismissCallback(this));
          break;

        default:
          break;
      }
    } else {
      if (e instanceof ApiException) {
        ApiException exception = (ApiException) e;
        String errorCode = exception.errorCode;
        // Non-HTTP codes T0001 to T0004 get a dismiss-only negative listener, and T0005 gets one
        // that logs off.
        switch (errorCode) {

          case "E-21291-T0001":
          case "E-21291-T0002":
          case "E-21291-T0003":
          case "E-21291-T0004":
            setNegativeListener(new CloseCallback(this));
            break;

          case "E-21291-T0005":
            setNegativeListener(new ReconnectCallback(this));
            break;

          default:
            break;
        }
      }
    }
    return super.catchException(e);
  }
}
