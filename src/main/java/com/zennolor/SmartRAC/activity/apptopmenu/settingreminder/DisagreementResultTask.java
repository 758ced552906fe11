/*
 * Runs after the last AirconPushTask of a disagreement batch and reports the batch as one outcome.
 * It rethrows the failure that errorToRethrow picks when any appliance failed. On success it
 * clears the stored scene settings, closes the sending dialog with DISAGREEMENT and tells
 * resultListener. On failure it closes the dialog at once and picks dialog listeners by error code
 * before the base class takes over.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

import com.zennolor.SmartRAC.common.view.SendingProgressView;

class DisagreementResultTask extends ErrorHandlingTask<Void, Void, Boolean> {
  final AirconPushTask parent;

  DisagreementResultTask(AirconPushTask parent, Context context, boolean showDialog) {
    super(context, showDialog);
    this.parent = parent;
  }

  @Override
  protected Boolean doInBackground(Void input) throws Exception {
    // errorToRethrow needs a non-empty list, and this check guarantees one.
    if (parent.activity.errors.size() > 0) {
      throw parent.activity.errorToRethrow();
    }
    return true;
  }

  @Override
  protected void handleResult(Boolean result) {
    // Cleared before the result is used, so a later batch starts without this batch's index.
    parent.activity.errorIndex = -1;
    if (result != null && result) {
      Logger.debug("BaseSceneSettingActivity", "disagreement onPostedExecute success");
      // Settings are reset before the dialog closes, so they are already cleared if the
      // DISAGREEMENT completion finishes the activity through progressListener.
      parent.activity.resetAllSettings();
      parent.activity.hideSendingDialog(SendingProgressView.TaskResult.DISAGREEMENT);
    }
    // The null check guards the unboxing in onResult; both true and false reach the listener, but
    // null does not.
    if (result != null && parent.activity.resultListener != null)
      parent.activity.resultListener.onResult(result);
  }

  @Override
  protected Boolean catchException(Exception e) {
    // The dialog closes and onSendingFinished is scheduled before the 204 check, so even a 204
    // ends the sending UI.
    parent.activity.interruptSendingDialog();
    parent.activity.runOnUiThread(new RefreshAfterFailRunnable(this));

    if (e instanceof HttpErrorException) {
      HttpErrorException exception = (HttpErrorException) e;
      if (exception.getStatusCode() == 204) {

        return true;
      }

      // HTTP error groups choose a positive listener: restart the app under a replaced title, log
      // off, or finish this screen; unknown codes keep the base defaults.
      switch (exception.getErrorInfo().getCode()) {
        case "E-21291-00000":
        case "E-21291-00001":
        case "E-21291-00023":
        case "E-21200-M0001":
          setDialogTitle(parent.activity.getString(2131821415));
          setPositiveListener(new ResetAppCallback(this));
          break;

        case "E-21291-00002":
        case "E-21291-00008":
        case "E-21291-00021":
        case "E-21291-00022":
          setPositiveListener(new RetryOnErrorCallback(this));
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
          setPositiveListener(new ReturnToTopCallback(this));
          break;

        default:
          break;
      }
    } else {
      if (e instanceof ApiException) {
        ApiException exception = (ApiException) e;
        String errorCode = exception.errorCode;
        switch (errorCode) {

          case "E-21291-T0001":
          case "E-21291-T0002":
          case "E-21291-T0003":
          case "E-21291-T0004":
            setNegativeListener(new ResetErrorIndexCallback(this));
            break;

          case "E-21291-T0005":
            setNegativeListener(new RetryCallbackWithCheck(this));
            break;

          default:
            break;
        }
      }
    }
    return super.catchException(e);

  }
}
