/*
 * Puts a gateway into registration mode, asks it for the latest air conditioners, and opens the
 * registration screen when at least one is found. loadAirconList runs in the background and checks
 * the activity's connectTask for cancellation after each network call. onConnectResult then
 * receives the response. An empty result switches registration mode back off and throws a default
 * error, so the failure path goes through catchException. That handler re-enables the connect
 * button and attaches dialog actions by error code.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;

import app.api2.GatewayService;
import app.auth.AppUtils;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;

class ConnectConductTask extends ErrorHandlingTask<String, Object, GWConnectAirconListResponse> {
    final String productId;
    final GWEcoLinkConnectConductActivity activity;

    ConnectConductTask(
            GWEcoLinkConnectConductActivity activityToUse,
            final Context context, boolean showProgress, final String productIdToUse) {
        super(context, showProgress);
        activity = activityToUse;
        productId = productIdToUse;
    }

    @Override
    protected GWConnectAirconListResponse doInBackground(String params) throws ApiException {
        return loadAirconList(params);
    }

    @Override
    protected void handleResult(GWConnectAirconListResponse response) {
        onConnectResult(response);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected GWConnectAirconListResponse catchException(Exception e) {
        // Uses runOnUiThread so the button change happens on the UI thread, whichever thread this
        // handler runs on.
        activity.runOnUiThread(new ConductEnableButtonRunnable(this));
        if (e instanceof ApiException) {
            ApiException apiError = (ApiException) e;
            // Compares the code with a string resource. On a match, the dialog's negative button
            // leads to the gateway list and finishes this screen.
            if (activity.getString(2131821093).equals(apiError.errorCode)) {
                setNegativeListener(new ConnectListCallback(this));
            }
        }

        if (e instanceof HttpErrorException) {
            final HttpErrorException httpError = (HttpErrorException) e;
            switch (httpError.getErrorInfo().getCode()) {
                case "E-21291-04701":
                case "E-21291-04901":
                    setPositiveListener(new ConnectLoginCallback(this));
                    break;

                case "E-21291-04710":
                    setPositiveListener(new ConnectSettingsCallback(this));
                    break;

                case "E-21291-00006":
                    setPositiveListener(new ConnectRetryCallback(this));
                    break;
                default:
                    break;
            }
        }
        return super.catchException(e);
    }


    /**
     * The parameter shadows the field. Its value comes from the params that startConnectTask
     * passes, which hold the same gateway id.
     */
    protected GWConnectAirconListResponse loadAirconList(final String productId) throws ApiException {
        GWConnectAirconListResponse connectResponse = null;
        GatewayService service = new GatewayService();
        service.changeGWDeviceRegistrationMode(activity, productId, true);
        // Reads cancellation from the activity's connectTask, which startConnectTask points at the
        // task it launches. Returning null here skips the list request after a cancel.
        if (activity.connectTask.isCancelled() == true) {
            return null;
        }
        service = new GatewayService();
        connectResponse = service.fetchConnectAirconDevices(activity, productId, "latest");
        if (activity.connectTask.isCancelled() == true) {
            return null;
        }
        // Only a non-empty list counts as success. A null response, a null list or zero items all
        // take the else branch.
        if (connectResponse != null && connectResponse.ac_list != null && connectResponse.ac_list.size() > 0) {
            return connectResponse;
        } else {
            // Switching registration mode off is best effort: an HttpErrorException is swallowed
            // so the default error below is still thrown. Any other exception from this call
            // propagates in its place.
            try {
                service = new GatewayService();
                service.changeGWDeviceRegistrationMode(activity, productId, false);
            } catch (HttpErrorException he) {
                // 失敗しても続行する
            }
            final AppUtils appUtils = new AppUtils();
            final ApiException error = appUtils.buildDefaultError(activity);
            throw error;
        }
    }

    protected void onConnectResult(GWConnectAirconListResponse connectAirconResponse) {
        // Disabled before the cancellation check, so even a cancelled task's result leaves the
        // button disabled.
        activity.connectButton.setEnabled(false);
        if (activity.connectTask.isCancelled() == true) {
            return;
        }
        // Uses only the first item. For example, with three found, the registration screen opens
        // for ac_list.get(0) and the other two are ignored.
        if (connectAirconResponse != null && connectAirconResponse.ac_list != null && connectAirconResponse.ac_list.size() > 0) {
            Intent intent = new Intent(activity, GWEcoLinkRegistrationActivity.class);
            intent.putExtra("INTENT_PRODUCT_CODE", connectAirconResponse.ac_list.get(0).product_code);
            intent.putExtra("INTENT_NICK_NAME", connectAirconResponse.ac_list.get(0).nickname);
            intent.putExtra("INTENT_DEVICE_STATUS", connectAirconResponse.ac_list.get(0).device_status);
            intent.putExtra("INTENT_APPLIANCE_ID", connectAirconResponse.ac_list.get(0).appliance_id);
            activity.startActivity(intent);
        }
    }
}
