/*
 * Loads the device list for the main screen and, by result code, either continues loading or
 * stops. checkConnection turns loadDeviceList's answer into 0 or 1, and handleResult(Integer) then
 * starts the operation load when refreshState is CHANGED, loops through the aircon models
 * otherwise, or dismisses the progress dialog for 1. catchException sets DismissCallback as the
 * negative listener on every failure, picks a positive listener by HTTP error code and returns 1.
 * CloseCallback and RetryCallback reuse handleResult(1) to dismiss the progress dialog.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.content.Context;

import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

class ConnectionCheckTask extends ErrorHandlingTask {
    final MainActivityV6 activity;
    /**
     * Boxed flag read by DismissCallback and RetryCallback; DismissCallback unboxes it in a
     * condition, so it must not be null there.
     */
    final Boolean reloadMain;
    HttpErrorException apiError;

    ConnectionCheckTask(MainActivityV6 activity, Context context, boolean btn, Boolean reload) {
        super(context, btn);
        this.activity = activity;
        this.reloadMain = reload;
    }

    @Override
    protected Object doInBackground(Object resource) throws ApiException {
        return checkConnection((Void) resource);
    }

    @Override
    protected void handleResult(Object data) {
        // The Integer cast selects the overload below; without it this call would resolve to this
        // same method and recurse.
        handleResult((Integer) data);
    }

    @Override
    protected Integer catchException(Exception e) {
        setNegativeListener(new DismissCallback(this));
        super.catchException(e);

        if (e instanceof HttpErrorException) {
            apiError = (HttpErrorException) e;
            switch (apiError.getErrorInfo().getCode()) {
                case "E-21291-00001":
                    //アプリ強制終了
                    setDialogTitle(activity.getString(2131820776));
                    setPositiveListener(new QuitAppCallback(this));
                    break;
                case "E-21291-00006":
                    setPositiveListener(new RetryCallback(this));
                    break;
                // These codes, and the group after them, leave the positive listener unset by this
                // method.
                case "E-21291-T0005":
                case "E-21291-00004":
                case "E-21291-00008":
                    break;
                case "E-21291-00005":
                case "E-21291-00000":
                case "E-21291-00022":
                case "E-21291-00021":
                case "E-21291-00002":
                case "E-21291-00010":
                case "E-21291-00003":
                case "E-21291-00007":
                case "E-21291-00023":
                    break;
                case "E-21291-00901":
                case "E-21291-00902":
                case "E-21291-00905":
                case "E-21291-00906":
                    setPositiveListener(new LogoffCallback(this));
                    break;
                default:
                    setPositiveListener(new CloseCallback(this));
                    break;
            }
        }

        return 1;
    }

    protected Integer checkConnection(Void param) throws ApiException {
        boolean mustStop = activity.loadDeviceList();

        // 1 when the device list is unavailable or empty and loading must stop; 0 continues
        // loading in handleResult.
        return mustStop
                ? 1
                : 0;
    }

    protected void handleResult(Integer result) {
        if (result == 0) {
            if (activity.refreshState == MainActivityV6.RefreshState.CHANGED) {
                activity.loadOperationInit();
            } else {
                activity.loopAirconModels();
            }
        } else {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismissAllowingStateLoss();
            }
        }
    }
}
