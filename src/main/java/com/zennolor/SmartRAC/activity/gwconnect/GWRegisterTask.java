/*
 * Registers a gateway off the UI thread and routes the result back to the register screen.
 * doInBackground calls GatewayService and returns true unless that call throws; handleResult then
 * opens GWEcoLinkConnectAirconSelectActivity with the product id and the nickname read from the
 * activity's name field. catchException sorts server errors: the retryable code installs a dialog
 * listener that resends the request, and field-validation codes are shown beside the form fields
 * and end the task with false. Every other exception goes to the base class handling.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import app.api2.GatewayService;
import app.errors.ErrorHandlingTask;
import app.error.ApiException;
import app.error.HttpErrorException;

import com.zennolor.SmartRAC.model.request.GWRegisterRequest;

class GWRegisterTask extends ErrorHandlingTask<GWRegisterRequest, Void, Boolean> {

    /**
     * These fields are also read by ErrorShowRunnable and RetryRegisterCallback.
     */
    final GWRegisterActivity activity;

    final Context appContext;

    final GWRegisterRequest request;

    final String gatewayProductId;

    GWRegisterTask(GWRegisterActivity activity, Context context, Context appContext, GWRegisterRequest request, String gatewayProductId) {
        super(context);
        this.activity = activity;
        this.appContext = appContext;
        this.request = request;
        this.gatewayProductId = gatewayProductId;
    }

    @NonNull
    @Override
    protected Boolean doInBackground(GWRegisterRequest request) throws ApiException {
        return registerGateway(request);
    }

    @Override
    protected void handleResult(Boolean isRegisterSuccess) {
        onRegisterSuccess(isRegisterSuccess);
    }

    @Override
    protected Boolean catchException(final Exception exception) {
        if (exception instanceof HttpErrorException) {
            HttpErrorException httpEx = ((HttpErrorException) exception);

            String errorCode = httpEx.getErrorInfo().getCode();
            switch(errorCode) {
                case "E-21291-00006":
                    // retry the registration when the dialog is confirmed
                    setPositiveListener(new RetryRegisterCallback(this));
                    break;

                case "E-21291-04201":
                case "E-21291-04202":
                case "E-21291-04203":
                case "E-21291-04204":
                case "E-21291-04205":
                    // Labels are views, so the update is posted to the UI thread; returning false
                    // here skips the base class handling entirely.
                    activity.runOnUiThread(new ErrorShowRunnable(this, httpEx));
                    return false;

                default:
                    break;
            }
        }

        return super.catchException(exception);
    }

    @NonNull
    protected Boolean registerGateway(final GWRegisterRequest gwRegisterRequest) throws ApiException {
        GatewayService gatewayService = new GatewayService();
        // A failed call must surface as an exception, because the result below is always true.
        gatewayService.registerGW(appContext, gwRegisterRequest, gatewayProductId);

        return true;
    }

    protected void onRegisterSuccess(Boolean isRegisterSuccess) {
        // A false result does nothing here; the activity stays on the form.
        if(isRegisterSuccess) {
            // navigate to select screen
            final Intent intent = new Intent(activity, GWEcoLinkConnectAirconSelectActivity.class);
            intent.putExtra("GATEWAY_PRODUCT_ID", gatewayProductId);
            // Reads the name field's text at completion time, not the value that was sent in the
            // request.
            intent.putExtra("GATEWAY_NICK_NAME", activity.nameInput.getText().toString());
            intent.putExtra("GATEWAY_IS_SHOW_NICK_NAME", true);
            activity.startActivity(intent);
        }
    }
}
