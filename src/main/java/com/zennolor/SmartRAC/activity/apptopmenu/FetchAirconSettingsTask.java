/*
 * Background task that clears an aircon's stored error, fetches its current main setting and
 * caches the result, with a shared ProgressDialogFragment involved throughout.
 * PowerSaveSelectActivity.refreshAirconWithDialog creates it, passing either a new dialog or the
 * one SendSettingsTask used for its send. fetchAirconSettings keeps the aircon in a field so that
 * onAirconUpdated can later save its base info and main setting, and persist any device error as
 * JSON. On failure, catchException picks dialog listeners by error code and dismisses the progress
 * dialog.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.content.Context;

import app.api2.DeviceErrorHelper;
import app.auth.JsonUtils;
import app.cache.AppPrefs;
import app.dialog.ProgressDialogFragment;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import app.error.ApiException;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.Entity.VisualizeError;

class FetchAirconSettingsTask extends ErrorHandlingTask {

    /**
     * Assigned in fetchAirconSettings from the task argument and read by onAirconUpdated, so the
     * fetch must have run before the result step.
     */
    Aircon aircon;
    final String applianceId;
    final PowerSaveSelectActivity activity;
    final ProgressDialogFragment progressDialog;
    HttpErrorException airconError;

    FetchAirconSettingsTask(PowerSaveSelectActivity activity, Context context, boolean isFinishOnError, String applianceId, ProgressDialogFragment dialog) {
        super(context, isFinishOnError);

        this.activity = activity;
        this.applianceId = applianceId;
        this.progressDialog = dialog;
    }

    @Override
    protected Object doInBackground(Object aircon) throws ApiException {
        // load settings
        return fetchAirconSettings((Aircon) aircon);
    }

    /**
     * エアコン情報取得
     * 
     * @param aircon
     * @return エアコン設定の例外状態
     * @throws HttpErrorException
     */
    protected Boolean fetchAirconSettings(Aircon aircon) throws ApiException {

        this.aircon = aircon;
        boolean exceptionState = false;

        try {
            // エラー情報をクリア
            activity.clearAirconError(aircon);

            // エアコン設定情報を取得し、バインド
            exceptionState = activity.fetchAirconMainSetting(aircon);

            // A true exception state from fetchAirconMainSetting loads the device error message
            // now but defers showing it. The progress dialog gets an ApplyAirconSettingsCallback,
            // which shows the error once the dialog reports its result.
            if (exceptionState) {
                DeviceErrorHelper.loadDeviceErrorMessage(aircon, activity);

                progressDialog.setResultListener(new ApplyAirconSettingsCallback(this, aircon));
            }
        } catch (HttpErrorException ex) {

            // clearAirconError blanked these fields at the start, so after a failed fetch they
            // hold exactly this server error when the exception is rethrown.
            aircon.getBaseInfo().setError_code(ex.getErrorInfo().getCode());
            aircon.getBaseInfo().setError_msg(ex.getErrorInfo().getMessage());

            throw ex;
        }

        return exceptionState;
    }

    @Override
    protected void handleResult(Object exceptionState) {
        onAirconUpdated((Boolean) exceptionState);
    }

    /**
     * エアコン情報取得処理
     * 
     * @param exceptionState
     */
    protected void onAirconUpdated(Boolean exceptionState) {

        // 情報取得完了
        progressDialog.showSetupCompleted(); 

        // エアコン設定情報を保存
        AppPrefs.saveAirconMainSetting(activity,aircon.getBaseInfo(), aircon.getMainSetting());

        // A VisualizeError is persisted only while the base info flags a device error. Otherwise
        // the 'VisualizeError' entry that clearAirconError removed at the start stays absent.
        if (aircon.getBaseInfo().isDeviceError()) {
            VisualizeError visualizeError = new VisualizeError();
            visualizeError.setErrorCode(aircon.getBaseInfo().device_error_code);
            visualizeError.setErrorText(aircon.getBaseInfo().device_error_msg);
            AppPrefs.saveStringWithPrefix(activity,aircon.getBaseInfo().getApplianceId(), "VisualizeError", JsonUtils.toJson(visualizeError));
        }
    }

    @Override
    protected Boolean catchException(Exception e) {
        
        // HttpErrorException is checked before ApiException, the broader type that would also
        // match it.
        if (e instanceof HttpErrorException) {
            airconError = (HttpErrorException) e;
            String errorcode = airconError.getErrorInfo().getCode();
            switch (errorcode) {
                case "E-21291-00000":
                case "E-21291-00023":
                case "E-21200-M0001":
                    // These three codes take the shared server-error title, and confirming resets
                    // the app state.
                    setDialogTitle(activity.getString(R.string.error_server)); // エラー共通タイトルを設定
                    setPositiveListener(new ClearSessionOnDismissCallback(this));
                    break;
                case "E-21291-00001":
                case "E-21291-01601":
                case "E-21291-01602":
                case "E-21291-01603":
                case "E-21291-01605":
                case "E-21291-01606":
                    // Confirming sets result 1 on the activity and finishes it.
                    setPositiveListener(new CloseWithResultCallback(this));
                    break;
                case "E-21291-00002":
                case "E-21291-00003":
                case "E-21291-00004":
                case "E-21291-00005":
                case "E-21291-00008":
                case "E-21291-00010":
                case "E-21291-00021":
                case "E-21291-00022":
                    // Confirming RetryAirconCallback logs the user off.
                    setPositiveListener(new RetryAirconCallback(this));
                    break;
                case "E-21291-00006": {
                    // fetchAirconMainSetting sets networkErrorCode to NETWORK_ERROR_DRIVE_MODE
                    // just before its request, so a failure there confirms into
                    // refreshAirconWithDialog with a new dialog. NETWORK_ERROR_DEVICE_ERROR
                    // confirms into refreshAirconStatus, and any other value sets no positive
                    // listener.
                    String value = EoliaApplication.getInstance().networkErrorCode;
                    if (value.equals("NETWORK_ERROR_DRIVE_MODE")) {
                        setPositiveListener(new RefreshAirconNoDialogCallback(this));
                    } else if (value.equals("NETWORK_ERROR_DEVICE_ERROR")) {
                        // デバイスエラー
                        setPositiveListener(new RefreshAirconWithProgressCallback(this));
                    }
                    break;
                }
                case "E-21291-00013":
                case "E-21291-00014":
                case "E-21291-00015":
                case "E-21291-00016":
                case "E-21291-00017":
                case "E-21291-00018":
                    // These six codes show the saving-category guide title with an OK that does
                    // nothing.
                    setDialogTitle(activity.getString(R.string.saving_category_guide));
                    setPositiveListener(new NoOpAirconCallbackF(this));
                    break;
                default:
                    break;
            }
        } else if (e instanceof ApiException) {
            ApiException ae = (ApiException) e;

            // Non-HTTP API errors change only the negative listener: T0001 to T0004 do nothing,
            // and T0005 logs off.
            switch (ae.errorCode) {
                case "E-21291-T0001":
                case "E-21291-T0002":
                case "E-21291-T0003":
                case "E-21291-T0004":
                    setNegativeListener(new NoOpAirconCallbackG(this));
                    break;
                case "E-21291-T0005":
                    setNegativeListener(new RetryAirconDialogCallback(this));
                    break;
                default:
                    break;
            }
        }
        // プログレス完了
        if (progressDialog != null) {
            progressDialog.requestDismiss();
        }

        super.catchException(e); // ErrorHandlingTask
        // Always TRUE, whatever the base call produced.
        return Boolean.TRUE;
    }

}
