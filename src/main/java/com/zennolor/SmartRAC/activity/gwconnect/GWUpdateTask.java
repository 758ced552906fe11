/*
 * Background job that sends a gateway update and routes the outcome. doInBackground calls the
 * gateway service with the stored context and product id. On a true result handleResult sets the
 * application's device-list-changed flag, saves the modify flag in preferences, then opens the
 * device list and closes the edit screen. catchException posts two field codes to the edit screen,
 * attaches RetryDialogListener for one code, and leaves every other error to the base handling.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.model.request.GWUpdateRequest;

import app.api2.GatewayService;
import app.cache.AppPrefs;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

class GWUpdateTask extends ErrorHandlingTask<GWUpdateRequest, Void, Boolean> {

    /**
     * These values are read by RetryDialogListener to call updateGW again with identical inputs.
     */
    final Context requestContext;
    final GWUpdateRequest request;
    final String productId;
    final GWEditActivity activity;

    protected GWUpdateTask(final GWEditActivity activity,
                           final Context progressContext,
                           final Context requestContext,
                           final GWUpdateRequest request,
                           final String productId) {
        super(progressContext);
        this.activity = activity;
        this.requestContext = requestContext;
        this.request = request;
        this.productId = productId;
    }

    /**
     * {@inheritDoc}
     *
     * @param gwUpdateRequest
     * @return
     * @throws ApiException
     */
    @Override
    @NonNull
    protected Boolean doInBackground(final GWUpdateRequest gwUpdateRequest) throws ApiException {
        GatewayService service = new GatewayService();
        service.updateGW(requestContext, gwUpdateRequest, productId);
        // Reached only if the service call returns without throwing.
        return true;
    }

    /**
     * {@inheritDoc}
     *
     * @param success
     */
    @Override
    protected void handleResult(final Boolean success) {
        if (success) {
            // Both change flags are set before the device list screen is started.
            EoliaApplication.getInstance().deviceListChanged = true;
            AppPrefs.saveAirconDeviceModify(activity, true);
            Intent intent = new Intent(activity, MyDeviceActivity.class);
            activity.startActivity(intent);
            activity.finish();
        }
    }

    /**
     * 例外処理を行う。
     *
     * @param exception Exceptionの参照
     * @return 正常終了時はtrue、異常終了時はfalseを返す。
     */
    @Override
    protected Boolean catchException(final Exception exception) {

        Boolean ret;

        if (exception instanceof HttpErrorException) {
            HttpErrorException httpErrorException = (HttpErrorException) exception;

            // Only HttpErrorException codes are examined; any other exception type goes straight
            // to the base handler.
            switch (httpErrorException.getErrorInfo().getCode()) {
                case "E-21291-04402":
                case "E-21291-04401":
                    // E-21291-04402, E-21291-04401の場合は共通処理の戻り値をfalseにして終了
                    activity.runOnUiThread(new ErrorDisplayRunnable(this, httpErrorException));
                    // These codes bypass the base handler; the server message is shown under the
                    // matching field instead.
                    return false;
                case "E-21291-00006":
                    // E-21291-00006の場合はリトライ用のリスナーを設定する
                    setPositiveListener(new RetryDialogListener(this));
                    break;
                default:
                    break;
            }
        }

        // Reached for the retry code after its listener is set and for every unmatched case.
        ret = super.catchException(exception);

        return ret;
    }
}
