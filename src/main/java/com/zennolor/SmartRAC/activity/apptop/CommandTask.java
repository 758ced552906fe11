/*
 * Sends the selected aircon's main setting request and then resets and reloads the main screen
 * state. doInBackground clears that aircon's device error and returns sendMainSettingRequest's
 * result, which handleResult passes to onCommandDone. For an HttpErrorException, catchException
 * chooses a positive dialog listener by error code before calling the base handler, except for
 * "E-21291-01719", which shows an ActionDialogFragment carrying the error message instead.
 * catchException returns true on every path.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;
import android.os.Bundle;

import app.dialog.ActionDialogFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

class CommandTask extends ErrorHandlingTask {
    final MainActivityV6 activity;
    /**
     * Passed back to runCommand by ErrorShowCallback when the user confirms.
     */
    final boolean reloadAfter;
    /**
     * Holds the HttpErrorException most recently seen by catchException.
     */
    HttpErrorException apiError;

    CommandTask(MainActivityV6 activity, Context context, boolean btn, boolean boo) {
        super(context, btn);
        this.activity = activity;
        this.reloadAfter = boo;
    }

    private void showTypeDialog(String type) {
        ActionDialogFragment newFragment = new ActionDialogFragment();
        Bundle args = new Bundle();
        newFragment.setArguments(args);
        args.putString("type", type);
        newFragment.show(activity.getFragmentManager(), null);
    }

    @Override
    protected Object doInBackground(Object resource) throws ApiException {
        return sendCommand((Void) resource);
    }

    @Override
    protected void handleResult(Object data) {
        onCommandDone((Boolean) data);
    }

    @Override
    protected Boolean catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            apiError = (HttpErrorException) e;
            switch (apiError.getErrorInfo().getCode()) {
                case "E-21291-00001":
                    //アプリ強制終了
                    setDialogTitle(activity.getString(2131820776));
                    setPositiveListener(new CloseAppCallback(this));
                    break;
                case "E-21291-00006":
                case "E-21291-01717":
                    setPositiveListener(new ErrorShowCallback(this));
                    break;
                case "E-21291-00013":
                case "E-21291-00018":
                    setPositiveListener(new ApplianceTypeCallback(this));
                    break;
                case "E-21291-01719":
                    // The progress dialog is dismissed only while its fragment has a view, and
                    // dismissAllowingStateLoss avoids the exception a plain dismiss throws once
                    // the activity's state has been saved.
                    if (activity.progressDialog != null && activity.progressDialog.getView() != null) {
                        activity.progressDialog.dismissAllowingStateLoss();
                    }
                    showTypeDialog(apiError.getErrorInfo().getMessage());
                    // Returning here skips super.catchException, so for this code the base class's
                    // error handling is bypassed and only the ActionDialogFragment appears.
                    return true;
                default:
                    break;
            }
        }

        // Codes without a case, and exceptions that are not HttpErrorException, reach this call
        // with no positive listener set by this method.
        super.catchException(e);

        if (activity.progressDialog != null && activity.progressDialog.getView() != null) {
            activity.progressDialog.dismissAllowingStateLoss();
        }

        return true;
    }

    protected Boolean sendCommand(Void params) throws ApiException {
        setFinishOnError(false);
        activity.clearDeviceError(activity.airconList.get(activity.selectedIndex));
        return activity.sendMainSettingRequest();
    }

    protected void onCommandDone(Boolean success) {
        Logger.debug(MainActivityV6.TAG, "send netWorkControlFetchCommand " + success);

        activity.resetPaging();
        activity.clearPendingSettings();
        activity.resetAirrichState();
        // Read before the branch so that, on failure, the aircon pages are refreshed only when
        // showDeviceErrorIfNeeded reports that it showed nothing.
        boolean errorShowed = activity.showDeviceErrorIfNeeded();
        if (success) {
            activity.loadAirconList2();
        } else {
            activity.loadAirconList2();
            if (!errorShowed) {
                activity.refreshAirconPages();
            }
        }
        activity.notifyDataChanged();
        if (activity.airrichDialog != null) {
            activity.airrichDialog.setProgressListener(activity.progressListener);
        }
        // The action listener is notified last, after the lists, pages and the airrich dialog's
        // listener have been updated.
        if (activity.actionListener != null) {
            activity.actionListener.onComplete();
        }
    }
}
