/*
 * Runs after the last CancelSettingTask of a batch and turns the shared error list into one
 * outcome. The background step rethrows the failure that errorToRethrow picks, or returns true
 * when none was recorded. On success it clears the saved position for the cancelled type and stops
 * its location monitoring. On failure it closes the sending dialog and picks dialog listeners by
 * error code before handing the exception to the base class.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Context;

import app.cache.AppPrefs;
import app.auth.GeofenceRegionManager;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.common.view.SendingProgressView;

class CancelResultTask extends ErrorHandlingTask<Void, Void, Boolean> {
  final CancelSettingTask parent;

  CancelResultTask(CancelSettingTask parent, Context context) {
    // Unlike the per-appliance tasks, this uses the base constructor without the showDialog flag.
    super(context);
    this.parent = parent;
  }

  @Override
  protected Boolean doInBackground(Void input) throws Exception {
    if (parent.activity.errors.size() > 0) {
      // This is reached only with a non-empty list, which errorToRethrow needs because it falls
      // back to index 0.
      throw parent.activity.errorToRethrow();
    }
    return true;
  }

  @Override
  protected void handleResult(Boolean result) {
    // Reset first so a later batch cannot reuse this batch's index; the dialog then closes with
    // DO_CANCEL whatever the result is.
    parent.activity.errorIndex = -1;
    parent.activity.hideSendingDialog(SendingProgressView.TaskResult.DO_CANCEL);
    if (result != null && result) {
      // TYPE_NOT_FORGET clears the home position and stops location monitoring, while TYPE_GO_HOME
      // clears the go-home position and stops region observation. An empty type does neither and
      // does not call onCancelSucceeded.
      if ("TYPE_NOT_FORGET".equals(parent.type)) {
        AppPrefs.saveHomePosition(parent.activity, null);
        parent.activity.onCancelSucceeded();
        GeofenceRegionManager.stopLocationMonitoring(parent.activity.getApplicationContext());
      }
      if ("TYPE_GO_HOME".equals(parent.type)) {
        AppPrefs.saveGoHomePosition(parent.activity, null);
        parent.activity.onCancelSucceeded();
        GeofenceRegionManager.stopRegionObservation2(parent.activity.getApplicationContext());
      }
    }
  }

  @Override
  protected Boolean catchException(Exception e) {
    // A 204 is treated as success before the dialog is touched, so the sending dialog stays open
    // and onSendingFinished is not scheduled.
    if (e instanceof HttpErrorException && ((HttpErrorException) e).getStatusCode() == 204) {
      return true;
    }
    parent.activity.interruptSendingDialog();
    parent.activity.runOnUiThread(new RefreshCancelFailRunnable(this));

    // HTTP errors pick a positive listener by code: restart the app under a replaced title, log
    // off, rerun the cancel for the same type, or only dismiss. Other codes keep the base
    // defaults.
    if (e instanceof HttpErrorException) {
      HttpErrorException exception = (HttpErrorException) e;

      switch (exception.getErrorInfo().getCode()) {
        case "E-21291-00000":
        case "E-21291-00001":
        case "E-21291-00023":
        case "E-21200-M0001":
          setDialogTitle(parent.activity.getString(2131821415));
          setPositiveListener(new RestartAppCallbackCancel(this));
          break;

        case "E-21291-00002":
        case "E-21291-00008":
        case "E-21291-00021":
        case "E-21291-00022":
          setPositiveListener(new RetryCallbackCancel(this));
          break;

        case "E-21291-00006":
          setPositiveListener(new ReturnToCancelCallback(this));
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
          setPositiveListener(new DismissCallbackCancel(this));
          break;

        default:
          break;
      }
    } else {
      // Non-HTTP API errors set only a negative listener: T0001 to T0004 reset errorIndex, and
      // T0005 logs off.
      if (e instanceof ApiException) {
        ApiException exception = (ApiException) e;
        String errorCode = exception.errorCode;
        switch (errorCode) {
          case "E-21291-T0001":
          case "E-21291-T0002":
          case "E-21291-T0003":
          case "E-21291-T0004":
            setNegativeListener(new ResetErrorIndexCancelCallback(this));
            break;
          case "E-21291-T0005":
            setNegativeListener(new RetryCallbackCancelCheck(this));
            break;

          default:
            break;
        }
      }
    }


    // The base class receives the exception with whatever title and listeners were set above.
    return super.catchException(e);
  }
}
