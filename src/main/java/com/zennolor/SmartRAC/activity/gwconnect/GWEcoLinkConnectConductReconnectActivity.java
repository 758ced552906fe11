/*
 * Runs the reconnect screen for the gateway whose product ID arrives in the INTENT_GW_PRODUCT_ID
 * extra. When the screen is created, it starts a background task that switches the gateway's
 * registration mode on and fetches the air conditioners connected to it. The reconnect button
 * cancels that fetch and runs a second task, which switches the mode off and returns to the device
 * list. Both tasks share connectTask, reconnectButton and progressDialog, and the helper classes
 * in this package read these fields directly through the activity.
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

import app.errors.ErrorHandlingTask;

import java.util.concurrent.Executor;

import app.api2.GatewayService;
import app.api2.DebouncedClickListener;

import logging.Logger;

import net.TaskRunner;

import api.ApiRequest;

import app.error.ApiException;
import app.error.HttpErrorException;

/**
 * 再接続：工事済み表示画面
 */
public class GWEcoLinkConnectConductReconnectActivity extends BaseActivity {
    private static final String TAG = GWEcoLinkConnectConductReconnectActivity.class.getSimpleName();

    /**
     * Package-visible because ReconnectFetchAirconListTask and ReconnectEnableButtonRunnable
     * enable and disable it from outside the activity; onCreate leaves it disabled until the first
     * fetch has started.
     */
    Button reconnectButton;
    /**
     * The fetch task most recently started, or null before the first fetch. The fetch task reads
     * its own cancel state through this field, so replacing it also changes what a running task
     * sees.
     */
    ErrorHandlingTask connectTask;

    /**
     * プログレス
     */
    AppUtils progressDialog;

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492921;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // When a restart is needed, setup stops here, so no view is bound and no task is started.
        if (AppUtils.restartAppIfNeeded(this)) return;
        setHeaderTitle(getString(2131821135));
        setBackButtonVisible(false);
        // Null when the extra is absent; it is passed unchanged to both the fetch task and the
        // mode-off task.
        final String productId = getIntent().getStringExtra("INTENT_GW_PRODUCT_ID");

        reconnectButton = (Button) findViewById(R.id.reconnect_button);
        // Kept disabled until fetchConnectAirconDevices has started the fetch, so there is nothing
        // to cancel before that.
        reconnectButton.setEnabled(false);
        progressDialog = new AppUtils();
        reconnectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // 処理中の黒い画面の表示開始
                if (progressDialog != null) {
                    progressDialog.showProgressDialog(GWEcoLinkConnectConductReconnectActivity.this);
                }
                // Only once a fetch exists: pending API requests for this activity are cancelled
                // first, then the task itself, so its isCancelled checks stop it before it
                // navigates.
                if (connectTask != null) {
                    ApiRequest.getDefaultInstance().cancel(GWEcoLinkConnectConductReconnectActivity.this);
                    connectTask.cancel(true);//再接続ボタンが押されたタイミングで進行中の情報取得処理を中断
                }
                //再接続ボタンが押されてディレクト登録モードをOFFする
                changeDeviceRegistrationMode(productId);
            }
        });
        //ディレクト登録モードをONする
        fetchConnectAirconDevices(productId);
        Logger.log(TAG, "onCreate END");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }

    /**
     * Runs a task that switches the registration mode off and then replaces this screen with the
     * device list; an ApiException goes to catchException instead, which dismisses the progress
     * dialog and defers to the base class.
     */
    private void changeDeviceRegistrationMode(final String productId) {
        Logger.log(TAG, "changeDeviceRegistrationMode START");

        final ErrorHandlingTask task = new ErrorHandlingTask(this, false) {
            @Override
            protected Boolean doInBackground(Object arg) throws ApiException {
                return changeRegistrationMode((String) arg);
            }

            @Override
            protected void handleResult(Object arg) {
                onModeChanged((Boolean) arg);
            }

            @Override
            protected Boolean catchException(final Exception ex) {
                // Posted with runOnUiThread so the dialog is dismissed on the UI thread whichever
                // thread catchException runs on.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog();
                        }
                    }
                });
                // The base class handles the error after the dialog is dismissed.
                return (Boolean) super.catchException(ex);
            }

            // An HttpErrorException from the mode change is swallowed, so this returns TRUE
            // whenever it returns at all, and the user still reaches the device list.
            protected Boolean changeRegistrationMode(String productId) throws ApiException {
                GatewayService gwSvc = new GatewayService();
                try {
                    gwSvc.changeGWDeviceRegistrationMode(GWEcoLinkConnectConductReconnectActivity.this, productId, false);
                } catch (HttpErrorException ex) {
                    // 何もする必要はない
                }
                return Boolean.TRUE;
            }

            // Disables the button, starts the device list and finishes this screen, then dismisses
            // the progress dialog.
            protected void onModeChanged(Boolean success) {
                // 終わったら、もう一回ボタンを押させないように制御したい
                reconnectButton.setEnabled(false);

                Intent intent = new Intent(GWEcoLinkConnectConductReconnectActivity.this, MyDeviceActivity.class);
                startActivity(intent);
                finish();

                if (progressDialog != null) {
                    progressDialog.dismissDialog();
                }
            }
        };
        // The product ID is the single task argument that doInBackground receives as arg.
        TaskRunner.execute(task, new String[]{productId});
        Logger.log(TAG, "changeDeviceRegistrationMode END");
    }

    /**
     * Package-visible so ReconnectRetryFetchCallback can start a fresh fetch. Each call builds a
     * new task and stores it in connectTask.
     */
    final void fetchConnectAirconDevices(final String productId) {
        Logger.log(TAG, "fetchConnectAirconDevices START");

        connectTask = new ReconnectFetchAirconListTask(this, this, false, productId);
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        Object[] params = {productId};
        // Either branch runs the task on the shared thread pool executor with the product ID as
        // its one parameter.
        if (!(connectTask instanceof AsyncTask)) {
            connectTask.executeOnExecutor(executor, params);
        } else {
            TaskRunner.executeAsync(connectTask, executor, params);
        }
        // Enabled as soon as the task is started, so the user can interrupt the fetch with the
        // reconnect button.
        reconnectButton.setEnabled(true);
        Logger.log(TAG, "fetchConnectAirconDevices END");
    }

} // End of class
