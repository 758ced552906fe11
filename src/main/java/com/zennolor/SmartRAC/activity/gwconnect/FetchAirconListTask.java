/*
 * A background task that puts the gateway into registration mode, fetches the latest connected air
 * conditioners and then opens the exchange-finish screen for the first one. Cancellation is read
 * between network calls from the activity's fetchTask field, not from this task itself. On
 * failure, catchException re-enables the conduct button and attaches dialog callbacks chosen by
 * error code before delegating to the base class.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;

import app.api2.GatewayService;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

class FetchAirconListTask extends ErrorHandlingTask {
    final GWAdapterConductActivity activity;
    final String productId;

    FetchAirconListTask(GWAdapterConductActivity activity, Context context, boolean cancelable, String productId) {
        super(context, cancelable);
        this.activity = activity;
        this.productId = productId;
    }

    @Override
    protected Object doInBackground(Object productId) throws ApiException {
        // The productId argument is the executor parameter and shadows the field. Both hold the
        // same id when the task is started by GWAdapterConductActivity.
        return fetchAirconList((String) productId);
    }

    @Override
    protected void handleResult(Object o) {
        onFetchSucceeded((GWConnectAirconListResponse) o);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected GWConnectAirconListResponse catchException(Exception e) {
        // Re-enabling comes first on every failure, so the conduct button is usable again whatever
        // the error type.
        activity.runOnUiThread(new EnableButtonRunnable(this));

        if (e instanceof ApiException) {
            ApiException apiException = (ApiException) e;
            // A matching ApiException code makes the dialog's negative button return to the device
            // list.
            if (activity.getString(R.string.NcmLogin_E_21265_00001).equals(apiException.errorCode)) {
                setNegativeListener(new NavigateToDeviceListCallback(this));
            }
        }

        // An HttpErrorException code picks the positive-button action: retry the fetch, open the
        // main or Wi-Fi start screen, or open the Wi-Fi start screen. Other codes add no listener.
        if (e instanceof HttpErrorException) {
            switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                case "E-21291-00006":
                    setPositiveListener(new RetryFetchCallback(this));
                    break;
                case "E-21291-04701":
                case "E-21291-04901":
                    setPositiveListener(new OpenSettingsCallback(this));
                    break;
                case "E-21291-04710":
                    setPositiveListener(new OpenWifiSettingsCallback(this));
                    break;
                default:
                    break;
            }
        }

        return (GWConnectAirconListResponse) super.catchException(e);
    }

    // ネットワークアダプタの接続済みのエアコンリストを取得する
    protected GWConnectAirconListResponse fetchAirconList(String productId) throws ApiException {
        // gatewayの登録モードを変更(enabledFlag: true)
        new GatewayService().changeGWDeviceRegistrationMode(activity, productId, true);

        // A cancel after the first call returns null here with no further gateway calls.
        if (activity.fetchTask.isCancelled()) {
            return null;
        }
        // 最新の空調を取得する
        GWConnectAirconListResponse newAcListResponse = new GatewayService().fetchConnectAirconDevices(activity, productId, "latest");

        if (activity.fetchTask.isCancelled()) {
            return null;
        }
        // A non-empty list is returned. A missing or empty list turns registration mode off again,
        // ignoring HTTP errors from that call, and then throws the default error.
        if (newAcListResponse != null && newAcListResponse.ac_list != null && newAcListResponse.ac_list.size() > 0) {
            return newAcListResponse;
        } else {
            try {
                new GatewayService().changeGWDeviceRegistrationMode(activity, productId, false);
            } catch (HttpErrorException f) {
                // 不计入失败
            }
        }

        throw new AppUtils().buildDefaultError(activity);
    }

    protected void onFetchSucceeded(GWConnectAirconListResponse airconListResponse) {
        // The button is disabled before the cancel check, so it stays disabled even when a
        // cancelled task reaches this point.
        activity.conductButton.setEnabled(false);
        if (activity.fetchTask.isCancelled()) {
            return;
        }

        if (airconListResponse != null && airconListResponse.ac_list != null && airconListResponse.ac_list.size() > 0) {
            Intent intent = new Intent(activity, GWAdapterExchangeFinishActivity.class);
            // Only the first list entry is passed on, as extras that the finish screen reads under
            // the same keys.
            intent.putExtra("INTENT_PRODUCT_CODE", airconListResponse.ac_list.get(0).product_code);
            intent.putExtra("INTENT_NICK_NAME", airconListResponse.ac_list.get(0).nickname);
            intent.putExtra("INTENT_DEVICE_STATUS", airconListResponse.ac_list.get(0).device_status);
            intent.putExtra("INTENT_APPLIANCE_ID", airconListResponse.ac_list.get(0).appliance_id);
            activity.startActivity(intent);
            activity.finish();
        }
    }
}
