/*
 * Background task, started by PowerSaveSelectActivity.refreshAirconStatus, that reloads one
 * aircon's device error message and shows it on the screen. doInBackground casts its argument to
 * Aircon and runs applyDeviceSettings, whose result is always null; handleResult forwards it to
 * onApplied, which does nothing. On failure, catchException chooses a dialog title and listeners
 * by error code and then hands over to ErrorHandlingTask. The listeners are callback classes that
 * keep this task so they can reach its activity and appliance ID.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.content.Context;

import app.api2.DeviceErrorHelper;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.Aircon;

class ApplyAirconSettingsTask extends ErrorHandlingTask {

    final String applianceId;
    final PowerSaveSelectActivity activity;

    HttpErrorException airconError;
    
    ApplyAirconSettingsTask(PowerSaveSelectActivity activity, Context context, boolean isFinishOnError, String applianceId) {
        super(context, isFinishOnError);

        this.activity = activity;
        this.applianceId = applianceId;

    }

    @Override
    protected Object doInBackground(Object aircon) throws ApiException {
        return applyDeviceSettings((Aircon) aircon);
    }

    /**
     * エアコンを読み込んで画面に適用する。
     * 
     * @param aircon
     * @return null
     * @throws HttpErrorException
     */
    protected Void applyDeviceSettings(Aircon aircon) throws ApiException {

        try {
            // lets the catch below compile for the undeclared HttpErrorException
            if (false) {
                throw (HttpErrorException) null;
            }
            // Loads the device error message onto this aircon and then shows it, with the activity
            // as context; either call may raise the HttpErrorException handled below.
            DeviceErrorHelper.loadDeviceErrorMessage(aircon, activity);
            
            DeviceErrorHelper.showDeviceError(aircon.getBaseInfo(),activity);

        } catch (HttpErrorException ex) {

            // Copies the server's error code and message onto the aircon's base info before
            // rethrowing, so the shared aircon object records the failure even though the task
            // itself fails.
            aircon.getBaseInfo().setError_code(ex.getErrorInfo().getCode());
            aircon.getBaseInfo().setError_msg(ex.getErrorInfo().getMessage());

            throw ex;
        }

        return null;
    }

    @Override
    protected void handleResult(Object result) {
        onApplied((Void) result);
    }

    /**
     * エアコンを読み込んで画面に適用する処理完了
     * 
     * @param result
     */
    protected void onApplied(Void result) {
        // 何もしない
    }

    @Override
    protected Void catchException(Exception e) {

        // Tested before the ApiException branch, which would also match: applyDeviceSettings
        // rethrows HttpErrorException under an ApiException throws clause, so it is a subtype.
        if (e instanceof HttpErrorException) {
            airconError = (HttpErrorException) e;
            String errorcode = airconError.getErrorInfo().getCode();
            // The server error code picks the OK-button listener. A switch on a String compares
            // with equals, so a null code throws NullPointerException here, and unlisted codes set
            // no listener.
            switch (errorcode) {
                case "E-21291-00000":
                case "E-21291-00023":
                case "E-21200-M0001":
                    // Only these three codes replace the dialog title, using the shared
                    // server-error string; confirming resets the app state through
                    // ClearSessionCallbackH.
                    setDialogTitle(activity.getString(R.string.error_server)); // エラー共通タイトルを設定
                    setPositiveListener(new ClearSessionCallbackH(this));
                    break;
                case "E-21291-00001":
                case "E-21291-01501":
                case "E-21291-01504": {
                    setPositiveListener(new CloseWithResultCallbackH(this));
                    break;
                }
                case "E-21291-00002":
                case "E-21291-00003":
                case "E-21291-00004":
                case "E-21291-00005":
                case "E-21291-00008":
                case "E-21291-00010":
                case "E-21291-00021":
                case "E-21291-00022": {
                    setPositiveListener(new RetryApplyCallback(this));
                    break;
                }
                case "E-21291-00006": {
                    setPositiveListener(new RefreshAirconStatusCallbackH(this));
                    break;
                }
                case "E-21291-01505":
                case "E-21291-01506":
                case "E-21291-01507":
                case "E-21291-01508": {
                    setPositiveListener(new NoOpCallbackHB(this));
                    break;
                }
                default:
                    break;
            }

        } else if (e instanceof ApiException) {
            ApiException ae = (ApiException) e;

            // Non-HTTP API errors are matched on their errorCode field and only change the
            // negative listener: T0001 to T0004 get a no-op, and T0005 logs off.
            switch (ae.errorCode) {
                case "E-21291-T0001":
                case "E-21291-T0002":
                case "E-21291-T0003":
                case "E-21291-T0004": {
                    // 何もしない
                    setNegativeListener(new NoOpCallbackHF(this));
                    break;
                }
                case "E-21291-T0005":
                    setNegativeListener(new RetryApplyCallbackG(this));
                    break;
                default:
                    break;
            }
        }

        // The base handling runs last so it sees the title and listeners chosen above; the Void
        // cast succeeds only when the base returns null.
        return (Void) super.catchException(e); // ErrorHandlingTask
    }

}
