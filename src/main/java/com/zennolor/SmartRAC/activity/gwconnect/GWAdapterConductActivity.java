/*
 * Screen for completing gateway adapter registration. onCreate reads the gateway product id,
 * disables the conduct button and starts FetchAirconListTask, which keeps the gateway in
 * registration mode while it looks for a connected air conditioner. Pressing the button shows a
 * progress dialog and cancels the pending request and the fetch task. It then runs an inline task
 * that turns registration mode off and returns to the device list. The fetchTask and conductButton
 * fields are shared with FetchAirconListTask and its dialog callbacks.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import app.api2.DebouncedClickListener;
import app.api2.GatewayService;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import api.ApiRequest;

import net.TaskRunner;

import java.util.concurrent.Executor;

import logging.Logger;

public class GWAdapterConductActivity extends BaseActivity {
    private static final String TAG = GWAdapterConductActivity.class.getSimpleName();
    /**
     * Shows and dismisses the progress dialog around the mode change.
     */
    AppUtils loadingHelper;
    /**
     * Read by FetchAirconListTask to detect cancellation; reassigned on every fetch, including
     * retries.
     */
    ErrorHandlingTask fetchTask;
    Button conductButton;

    private void changeDeviceRegistrationMode(final String gatewayProductId) {
        Logger.log(TAG, "changeDeviceRegistrationMode START");

        // The product id is the single task parameter and comes back as productId in doInBackground.
        TaskRunner.execute(new ErrorHandlingTask(this, false) {
            @Override
            protected Object doInBackground(Object productId) throws ApiException {
                return changeMode((String) productId);
            }

            @Override
            protected void handleResult(Object o) {
                onModeChanged((Boolean) o);
            }

            @Override
            protected Boolean catchException(Exception e) {
                // Dismissal is posted to the UI thread, so it works whichever thread
                // catchException runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingHelper != null) {
                            loadingHelper.dismissDialog();
                        }
                    }
                });

                return (Boolean) super.catchException(e);
            }

            protected Boolean changeMode(String gatewayProductId) throws ApiException {
                try {
                    // HTTP errors from turning registration mode off are swallowed, so changeMode
                    // returns true and onModeChanged still navigates. Other exceptions propagate
                    // to catchException.
                    new GatewayService().changeGWDeviceRegistrationMode(GWAdapterConductActivity.this, gatewayProductId, false);
                } catch (HttpErrorException f) {
                }

                return true;
            }

            protected void onModeChanged(Boolean b) {
                conductButton.setEnabled(false);
                Intent intent = new Intent(GWAdapterConductActivity.this, MyDeviceActivity.class);
                startActivity(intent);

                // After navigating to the device list, this screen finishes and then the progress
                // dialog is dismissed.
                finish();
                if (loadingHelper != null) {
                    loadingHelper.dismissDialog();
                }
            }
        }, new String[]{gatewayProductId});

        Logger.log(TAG, "changeDeviceRegistrationMode END");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    final void fetchConnectAirconDevices(String gatewayProductId) {
        Logger.log(TAG, "fetchConnectAirconDevices START");

        // Each call creates a new task and overwrites fetchTask, so any earlier task still running
        // reads the new task's cancel state.
        fetchTask = new FetchAirconListTask(this, this, false, gatewayProductId);
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        Object[] params = {gatewayProductId};
        // The task goes to the thread-pool executor with the product id as its only parameter;
        // TaskRunner handles it when it is an AsyncTask.
        if (!(fetchTask instanceof AsyncTask)) {
            fetchTask.executeOnExecutor(executor, params);
        } else {
            TaskRunner.executeOnExecutor(fetchTask, executor, params);
        }
        // The button becomes enabled as soon as the fetch starts, letting the user stop waiting
        // and turn registration mode off.
        conductButton.setEnabled(true);
        Logger.log(TAG, "fetchConnectAirconDevices END");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(R.string.gw_adapter_conduct_title));
        setBackButtonVisible(false);

        // May be null if the extra is absent. The same value is used for both the fetch and the
        // mode change.
        final String gatewayProductId = getIntent().getStringExtra("INTENT_GW_PRODUCT_ID");

        conductButton = findViewById(R.id.gw_adapter_conduct_button);
        // Stays disabled until fetchConnectAirconDevices enables it below.
        conductButton.setEnabled(false);
        loadingHelper = new AppUtils();
        conductButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (loadingHelper != null) {
                    loadingHelper.showProgressDialog(GWAdapterConductActivity.this);
                }
                // The pending request for this activity and the fetch task are cancelled before
                // the mode change. The fetch then sees isCancelled and does not open the finish
                // screen.
                if (fetchTask != null) {
                    ApiRequest.getDefaultInstance().cancel(GWAdapterConductActivity.this);
                    fetchTask.cancel(true);
                }
                changeDeviceRegistrationMode(gatewayProductId);
            }
        });

        this.fetchConnectAirconDevices(gatewayProductId);

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return R.layout.gw_adapter_conduct;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.activity_custom_action_bar;
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }
}
