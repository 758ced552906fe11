/*
 * Background fetch for the reconnect screen. It switches the gateway's registration mode on,
 * fetches the connected air conditioners and, when at least one comes back, opens the reconnect
 * completion screen for the first entry. On an exception it re-enables the reconnect button and,
 * depending on the error, attaches a dialog callback before the base class handles the error. Each
 * callback either returns to the device list, retries the fetch or opens a settings flow. Cancel
 * state is read through activity.connectTask rather than from the task itself.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;

import app.errors.ErrorHandlingTask;

import app.api2.GatewayService;

import app.error.ApiException;
import app.error.HttpErrorException;

class ReconnectFetchAirconListTask extends ErrorHandlingTask {
    /**
     * Shared with the dialog callbacks, which navigate and retry through it.
     */
    final GWEcoLinkConnectConductReconnectActivity activity;
    final String productId;

    ReconnectFetchAirconListTask(GWEcoLinkConnectConductReconnectActivity activity, Context context, boolean indeterminate, String productId) {
        super(context, indeterminate);

        this.activity = activity;
        this.productId = productId;
    }

    @Override
    protected GWConnectAirconListResponse doInBackground(Object arg) throws ApiException {
        return fetchConnectAirconList((String) arg);
    }

    @Override
    protected void handleResult(Object data) {
        showAirconList((GWConnectAirconListResponse) data);
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }


    @Override
    protected GWConnectAirconListResponse catchException(Exception ex) {
        // Posted to the UI thread so the user can press reconnect again after any error.
        activity.runOnUiThread(new ReconnectEnableButtonRunnable(this));
        if (ex instanceof ApiException) {
            ApiException apiEx = (ApiException) ex;
            // マイページのMyデバイス画面へ遷移させる。
            if (activity.getString(2131821093).equals(apiEx.errorCode)) {
                this.setNegativeListener(new ReconnectNavigateToDeviceListCallback(this));
            }
        }
        if (ex instanceof HttpErrorException) {
            HttpErrorException httpEx = (HttpErrorException) ex;
            String errCode = httpEx.getErrorInfo().getCode();
            // The HTTP error code picks the positive listener. One code retries the fetch, two
            // codes share the settings route and one opens the wifi route. Any other code leaves
            // the listeners unchanged.
            switch (errCode) {
                case "E-21291-00006":
                    this.setPositiveListener(new ReconnectRetryFetchCallback(this));
                    break;
                case "E-21291-04701":
                case "E-21291-04901":
                    this.setPositiveListener(new ReconnectOpenSettingsCallback(this));
                    break;
                case "E-21291-04710":
                    this.setPositiveListener(new ReconnectOpenWifiSettingsCallback(this));
                    break;
                default:
                    break;
            }
        }
        // The base class then handles the error with whichever listeners were set above.
        return (GWConnectAirconListResponse) super.catchException(ex);
    }

    /**
     * エアコンの型番リスト取得
     *
     * @param productId productId
     * @return GWConnectAirconListResponse
     * @throws ApiException ApiException
     */
    protected GWConnectAirconListResponse fetchConnectAirconList(final String productId) throws ApiException {
        final boolean ON = true;
        // The mode must be on before the list is fetched.
        new GatewayService().changeGWDeviceRegistrationMode(activity, productId, ON);

        // キャンセルされていたら処理を中断
        if (this.activity.connectTask.isCancelled()) {
            return null;
        }

        GWConnectAirconListResponse data = new GatewayService().fetchConnectAirconDevices(activity, productId, "latest");
        if (this.activity.connectTask.isCancelled()) {
            return null;
        }

        // Only a non-empty list counts as success. Null data, a null list or a size of 0 all fall
        // through.
        if (data != null && data.ac_list != null && data.ac_list.size() > 0) {
            return data;
        }
        // ここまで来たということはリストの取得に失敗したということ
        try {
            final boolean OFF = false;
            // The mode is switched back off before failing. An HTTP error from this call is
            // swallowed, so the default error below is still thrown.
            new GatewayService().changeGWDeviceRegistrationMode(activity, productId, OFF);
        } catch (HttpErrorException ex) {
            // ディレクト登録終了できなかった場合も問題が無い為処理は継続
        }
        throw new AppUtils().buildDefaultError(activity);
    }

    protected void showAirconList(final GWConnectAirconListResponse data) {
        // Disabled before the cancel check, so no reconnect press can start once a result has
        // arrived.
        activity.reconnectButton.setEnabled(false);
        if (this.activity.connectTask.isCancelled()) {
            return;
        }
        if (data != null) {
            if (data.ac_list != null && data.ac_list.size() > 0) {


                Intent intent = new Intent(activity, GWEcoLinkRegistrationReconnectActivity.class);
                // Only the first list entry is used. Its four fields become the extras that the
                // completion screen reads, and this screen finishes so Back skips it.
                intent.putExtra("INTENT_PRODUCT_CODE", data.ac_list.get(0).product_code);
                intent.putExtra("INTENT_NICK_NAME", data.ac_list.get(0).nickname);
                intent.putExtra("INTENT_DEVICE_STATUS", data.ac_list.get(0).device_status);
                intent.putExtra("INTENT_APPLIANCE_ID", data.ac_list.get(0).appliance_id);

                activity.startActivity(intent);
                activity.finish();
            }
        }
    }
}
