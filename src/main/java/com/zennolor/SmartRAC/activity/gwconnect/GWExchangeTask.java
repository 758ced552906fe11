/*
 * Background job that sends a gateway exchange request and routes the outcome. doInBackground
 * calls the gateway service with the stored context and new id, and handleResult opens the
 * completion screen with the entered name on a true result. catchException shows some HTTP error
 * codes on the form itself, registers a retry listener for one code, and passes everything else to
 * the base error handling.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.zennolor.SmartRAC.model.request.GWExchangeRequest;

import app.api2.GatewayService;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

class GWExchangeTask extends ErrorHandlingTask<GWExchangeRequest, Void, Boolean> {
    /**
     * Kept with the context, request and id so ExchangeRetryListener can call exchangeGW again
     * with the same inputs.
     */
    final GWExchangeActivity activity;
    final Context requestContext;
    final GWExchangeRequest request;
    final String gwId;

    protected GWExchangeTask(final GWExchangeActivity activity,
                             final Context progressContext,
                             final Context requestContext,
                             final GWExchangeRequest request,
                             final String gwId) {
        super(progressContext);
        this.activity = activity;
        this.requestContext = requestContext;
        this.request = request;
        this.gwId = gwId;
    }

    /**
     * {@inheritDoc}
     *
     * @param gwExchangeRequest
     * @return
     * @throws ApiException
     */
    @Override
    @NonNull
    protected Boolean doInBackground(final GWExchangeRequest gwExchangeRequest) throws ApiException {

        GatewayService service = new GatewayService();
        // The new gateway id goes to the service separately from the request, which holds the old
        // id.
        service.exchangeGW(requestContext, gwExchangeRequest, gwId);

        // Reached only when the service call returns without throwing.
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
            Intent intent = new Intent(activity, GWExchangeFinishActivity.class);
            // The name is read from the live input field when the result is handled, not from the
            // request.
            intent.putExtra("INTENT_GATEWAY_NICKNAME", activity.gwNameInput.getText().toString());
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

            // Only HttpErrorException is inspected. Field codes are shown on the form, the retry
            // code attaches ExchangeRetryListener, and every other case, non-HTTP exceptions
            // included, reaches the base handler.
            switch (httpErrorException.getErrorInfo().getCode()) {
                case "E-21291-04201":
                case "E-21291-04202":
                case "E-21291-04203":
                case "E-21291-04204":
                case "E-21291-04205":
                    // E-21291-04201, E-21291-04202, E-21291-04203, E-21291-04204, E-21291-04205の場合は共通処理の戻り値をfalseにして終了
                    activity.runOnUiThread(new ExchangeErrorRunnable(this, httpErrorException));
                    // Returning here skips the base handler for these codes; the message appears
                    // under the matching field.
                    return false;
                case "E-21291-00006":
                    // E-21291-00006の場合はリトライ用のリスナーを設定する
                    setPositiveListener(new ExchangeRetryListener(this));
                    break;
                default:
                    break;
            }
        }

        ret = super.catchException(exception);

        return ret;
    }
}
