/*
 * Sends the chosen power-save settings and, on success, reloads the aircon state on the same
 * progress dialog. sendSettings tags the shared networkErrorCode, puts the request and saves the
 * returned operation token. onSettingsSent then updates the activity's settingsData, logs the
 * choice, calls refreshAirconWithDialog and redraws with initData. On failure, catchException
 * hides the overlay, saves any operation_token found in the error extras and maps the error code
 * to one of the callback classes, each of which holds this task to reach its activity, request and
 * dialog.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import app.api.CustomSettingApi;

import android.content.Context;

import app.cache.AppPrefs;
import app.dialog.ProgressDialogFragment;
import api.ApiResponse;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.request.CustomSettingSendMsgRequest;
import com.zennolor.SmartRAC.model.response.CustomizeSettingsDataResponse;

/**
 * 
 * デバイスに新しく設定を送信する。
 */
class SendSettingsTask extends ErrorHandlingTask {
    final PowerSaveSelectActivity activity;
    final CustomSettingSendMsgRequest request;
    /**
     * Written by sendSettings and read by onSettingsSent; it stays null if the put throws before
     * the assignment.
     */
    CustomizeSettingsDataResponse sentResponse;
    /**
     * May be null: catchException checks it, and the success path hands it to
     * refreshAirconWithDialog, where null means a new dialog is shown.
     */
    final ProgressDialogFragment progressDialog;
    HttpErrorException airconError;

    SendSettingsTask(PowerSaveSelectActivity activity, Context context, boolean isFinishOnError, ProgressDialogFragment dialog, CustomSettingSendMsgRequest request) {
        super(context, isFinishOnError);

        this.activity = activity;
        this.progressDialog = dialog;
        this.request = request;
    }

    @Override
    protected Object doInBackground(Object request) throws ApiException {
        // send update
        return sendSettings((CustomSettingSendMsgRequest) request);
    }

    /**
     * デバイスの設定を送信する。
     * 
     * @param request
     * @return 0
     */
    protected Integer sendSettings(CustomSettingSendMsgRequest request) throws ApiException {

        // Tags networkErrorCode before the put, so when this put fails, the
        // E-21291-00006/01717/21291 case below finds NETWORK_ERROR_MY_AIRCON_SETTING and offers a
        // resend.
        EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_MY_AIRCON_SETTING";

        // The operation token in the response is saved for this appliance, and the next send
        // attaches it through loadOperationTokenList.
        sentResponse = new CustomSettingApi(activity).putCustomSetting(request);

        //トークン保存
        AppPrefs.saveOperationTokenList(activity,request.getApplianceId(),sentResponse.getOperation_token());

        return 0;
    }

    @Override
    protected void handleResult(Object result) {
        onSettingsSent((Integer) result);
    }

    /**
     * デバイスの設定を送信処理、エアコン状態更新
     * 
     * @param result
     */
    protected void onSettingsSent(Integer result) {
        // sendSettings returns only 0; any other value skips straight to initData.
        if (result.intValue() == 0) {
            // The response normally replaces settingsData. When it is null, the request's status
            // and peak_cut are written into the existing data, using a new DoubleModeTemp that
            // carries only the status.
            if (sentResponse != null) {
                activity.settingsData = sentResponse;
            } else {
                CustomizeSettingsDataResponse.DoubleModeTemp doubleModeTemp = new CustomizeSettingsDataResponse.DoubleModeTemp();
                doubleModeTemp.setStatus(request.getDouble_mode_temp().isStatus());
                activity.settingsData.setDouble_mode_temp(doubleModeTemp);
                activity.settingsData.setPeak_cut(request.getPeak_cut());
            }
            activity.sendPowerSaveLog();
            // Reuses this task's progress dialog, so the same dialog covers the reload by
            // FetchAirconSettingsTask.
            activity.refreshAirconWithDialog(request.getApplianceId(),progressDialog);
        }
        // Runs for every result, right after the reload has merely been started, so it draws from
        // settingsData and not from the reloaded aircon.
        activity.initData();
        Logger.d(PowerSaveSelectActivity.TAG, "customSettingSendMsgAsyncTask END");
    }

    @Override
    protected Integer catchException(Exception e) {
        
        // Set for every failure; only the T0001 to T0005 cases below replace it.
        setNegativeListener(new DismissAndHideCallback(this));
        // Posted with runOnUiThread so the view change happens on the UI thread, whichever thread
        // runs this handler.
        activity.runOnUiThread(new HideProgressRunnable(this));

        if (e instanceof HttpErrorException) {
            // Only HTTP errors dismiss the progress dialog here; for other API errors the negative
            // listener handles it.
            if (progressDialog != null) {

                progressDialog.requestDismiss();
            }
            airconError = (HttpErrorException) e;
            // Token recovery on a best-effort basis: the first extra keyed operation_token is
            // saved for this appliance. Any exception, such as null extras making the loop throw,
            // is swallowed so the code mapping still runs.
            try {
                for (ApiResponse.ErrorDetail extra : airconError.getErrorInfo().getExtra()) {
                    if ("operation_token".equals(extra.getKey())) {
                        AppPrefs.saveOperationTokenList(activity,request.getApplianceId(),extra.getValue());
                        break;
                    }
                }
            } catch (Exception ex) { // 想定外の動作のため、無視する。
            }
            String errorcode = airconError.getErrorInfo().getCode();
            switch (errorcode) {
                case "E-21291-00000":
                case "E-21291-00023":
                case "E-21200-M0001":
                    setDialogTitle(activity.getString(R.string.error_server));
                    setPositiveListener(new ClearSessionCallback(this));
                    break;
                case "E-21291-00001":
                case "E-21291-01728":
                case "E-21291-02005":
                case "E-21291-02006":
                case "E-21291-02007":
                case "E-21291-02008":
                    setPositiveListener(new ReturnToParentCallback(this));
                    break;
                case "E-21291-00002":
                case "E-21291-00003":
                case "E-21291-00004":
                case "E-21291-00005":
                case "E-21291-00007":
                case "E-21291-00008":
                case "E-21291-00010":
                case "E-21291-00021":
                case "E-21291-00022":
                    setPositiveListener(new RetrySettingsCallbackB(this));
                    break;
                case "E-21291-00006":
                case "E-21291-01717":
                case "E-21291-21291": {
                    // sendSettings tags NETWORK_ERROR_MY_AIRCON_SETTING before its put, so a
                    // failure of the put itself lands in showResendDialog.
                    // NETWORK_ERROR_DRIVE_MODE and NETWORK_ERROR_DEVICE_ERROR lead to the two
                    // refresh listeners, and any other value sets no positive listener.
                    String value = EoliaApplication.getInstance().networkErrorCode;
                    switch (value) {
                        case "NETWORK_ERROR_DRIVE_MODE":
                            showRefreshDialog();
                            break;
                        case "NETWORK_ERROR_DEVICE_ERROR":
                            // デバイスエラー
                            showReloadAirconDialog();
                            break;
                        case "NETWORK_ERROR_MY_AIRCON_SETTING":
                            showResendDialog(airconError.getErrorInfo().getCode());
                            break;
                        default:
                            break;
                    }
                    break;
                }
                case "E-21291-00013":
                case "E-21291-00014":
                case "E-21291-00015":
                case "E-21291-00016":
                case "E-21291-00017":
                case "E-21291-00018":
                    setDialogTitle(activity.getString(R.string.saving_category_guide));
                    setPositiveListener(new NoOpCallbackN(this));
                    break;
                case "E-21291-01501":
                case "E-21291-01504":
                case "E-21291-01601":
                case "E-21291-01602":
                case "E-21291-01603":
                case "E-21291-01605":
                case "E-21291-01606":
                    setPositiveListener(new FinishWithResultCallback(this));
                    break;
                case "E-21291-01701":
                case "E-21291-02009":
                case "E-21291-02014":
                    setPositiveListener(new NoOpCallbackJ(this));
                    break;
                case "E-21291-01718":
                case "E-21291-01724":
                case "E-21291-01725":
                case "E-21291-01726":
                case "E-21291-01727":
                    setPositiveListener(new NoOpCallbackK(this));
                    break;
                default: {
                    // Any code not listed above still gets an OK, which hides the overlay.
                    setPositiveListener(new HideProgressCallback(this));
                }

            }

        } else if (e instanceof ApiException) {
            ApiException ae = (ApiException) e;

            // Non-HTTP API errors only change the negative listener: T0001 to T0004 dismiss the
            // progress dialog, and T0005 logs off.
            switch (ae.errorCode) {
                case "E-21291-T0001":
                case "E-21291-T0002":
                case "E-21291-T0003":
                case "E-21291-T0004":
                    setNegativeListener(new DismissDialogCallback(this));
                    break;
                case "E-21291-T0005":
                    setNegativeListener(new RetrySettingsCallback(this));
                    break;
                default:
                    break;
            }
        }

        // Base handling runs after the title and listeners are set, and 1 is then returned as the
        // failure value.
        super.catchException(e); // ErrorHandlingTask
        return 1;
    }

    /**
     * 設定を再送信するダイアログ
     */
    private void showResendDialog(String errorCode) {
        // Confirming reloads the stored token, which the extras loop may just have refreshed, into
        // the same request and sends it again.
        setPositiveListener(new ResendWithTokenCallback(this));
    }

    /**
     * デバイスエラーのダイアログ
     */
    private void showReloadAirconDialog() {
        setPositiveListener(new RefreshAirconStatusCallback(this));
    }

    /**
     * エアコン情報取得失敗のダイアログ
     */
    private void showRefreshDialog() {
        setPositiveListener(new RefreshAirconCallback(this));
    }

}
