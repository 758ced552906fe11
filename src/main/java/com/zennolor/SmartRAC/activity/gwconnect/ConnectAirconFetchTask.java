/*
 * Loads the air conditioners not yet registered under one gateway and fills the select screen's
 * list with them. doInBackground asks the gateway service for the list. handleResult writes the
 * list and a new adapter into the activity's package-private fields. catchException picks a dialog
 * action from known HTTP error codes and then defers to the base handler. The task writes straight
 * into the activity's views, so they must exist before it finishes; onCreate runs initView before
 * starting the fetch.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import app.api2.GatewayService;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;

import adapter.AirconAdapter;

class ConnectAirconFetchTask extends ErrorHandlingTask<Void, Object, GWConnectAirconListResponse> {
    /**
     * Serves both for the service call and for resolving colors and building the adapter.
     * FetchRetryCallback reads it again to restart the fetch.
     */
    final Context uiContext;
    final String productId;
    final GWEcoLinkConnectAirconSelectActivity activity;

    ConnectAirconFetchTask(
            GWEcoLinkConnectAirconSelectActivity activityToUse,
            Context context,
            Context uiContextToUse,
            String productIdToUse
    ) {
        super(context);
        activity = activityToUse;
        uiContext = uiContextToUse;
        productId = productIdToUse;
    }

    @Override
    protected GWConnectAirconListResponse doInBackground(Void params) throws ApiException {
        return fetchAirconList(params);
    }

    @Override
    protected void handleResult(GWConnectAirconListResponse response) {
        showAirconList(response);
    }

    @Override
    protected GWConnectAirconListResponse catchException(Exception e) {
        // Only HttpErrorException codes are matched, and each known code chooses where the
        // dialog's positive button leads. Unmatched codes leave the listener unset, and every path
        // returns the base handler's result.
        if (e instanceof HttpErrorException) {
            HttpErrorException httpError = (HttpErrorException) e;
            switch (httpError.getErrorInfo().getCode()) {
                case "E-21291-04701":
                    setPositiveListener(new FetchLoginCallback(this));
                    break;

                case "E-21291-04702":
                    setPositiveListener(new FetchSettingsCallback(this));
                    break;

                case "E-21291-00006":
                    setPositiveListener(new FetchRetryCallback(this));
                    break;
                case "E-21291-00013":
                case "E-21291-00014":
                case "E-21291-00015":
                case "E-21291-00016":
                case "E-21291-00017":
                case "E-21291-00018":
                    setPositiveListener(new FetchListCallback(this));
                    break;
                default:
                    break;
            }
        }
        return super.catchException(e);
    }

    protected GWConnectAirconListResponse fetchAirconList(final Void params) throws ApiException {
        final GatewayService service = new GatewayService();
        // Passes the "unregistered" filter, whereas the conduct task asks for "latest".
        final GWConnectAirconListResponse response = service.fetchConnectAirconDevices(uiContext, productId, "unregistered");
        return response;
    }

    protected void showAirconList(final GWConnectAirconListResponse result) {
        // A null response or null list leaves the previous list, adapter and header state
        // untouched.
        if (result != null && result.ac_list != null) {
            activity.airconList = result.ac_list;
            // An empty list shows the empty message and gives the header a different color
            // resource than the non-empty case.
            if (activity.airconList.size() == 0) {
                activity.emptyText.setVisibility(View.VISIBLE);
                activity.headerText.setTextColor(ContextCompat.getColor(uiContext, 2131100435));
            } else {
                activity.emptyText.setVisibility(View.GONE);
                activity.headerText.setTextColor(ContextCompat.getColor(uiContext, 2131099701));
            }
            // A fresh adapter is built for each result, so the selection flags live in the new
            // list items.
            activity.airconAdapter = new AirconAdapter(uiContext, activity.airconList);
            activity.airconListView.setAdapter(activity.airconAdapter);
        }
    }
}
