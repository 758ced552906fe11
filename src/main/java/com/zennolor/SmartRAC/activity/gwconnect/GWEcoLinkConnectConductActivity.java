/*
 * Runs air conditioner detection for one gateway. onCreate starts a ConnectConductTask for the
 * gateway id and wires the button to stop it. Pressing the button shows a progress dialog and
 * cancels pending API requests and the running task. It then runs an inline task that switches the
 * gateway's registration mode off and opens the gateway list. connectTask holds the latest
 * detection task, which ConnectConductTask polls for cancellation, and both tasks enable or
 * disable connectButton.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.api2.DebouncedClickListener;
import app.api2.GatewayService;
import app.auth.AppUtils;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import api.ApiRequest;

import java.util.concurrent.Executor;

import net.TaskRunner;

import logging.Logger;

/**
 * エアコン検出を行う画面
 */
public class GWEcoLinkConnectConductActivity extends BaseActivity
{

    /** ログ使用 */
    private static final String logTag = GWEcoLinkConnectConductActivity.class.getSimpleName();

    /**
     * Shows the progress dialog when the button is pressed. The unregister task dismisses it
     * whether it succeeds or fails.
     */
    AppUtils loadingHelper;

    Button connectButton;

    /**
     * ConnectConductTask reads this between network calls. It is replaced each time
     * startConnectTask runs, including from ConnectRetryCallback.
     */
    ErrorHandlingTask connectTask;

    @Override
    public int getCustomActionBarLayout()
    {
        Logger.debug(logTag, "getCustomActionBarLayout");
        return 2131493306;
    }

    /* (非 Javadoc)
     * @see BaseActivity#getBaseLayoutId()
     */
    @Override
    protected int getBaseLayoutId()
    {
        Logger.debug(logTag, "getBaseLayoutId");
        return 2131492923;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected void onMenuClick()
    {
        super.onMenuClick();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(logTag, "onCreate START");
        super.onCreate(savedInstanceState);

        if (AppUtils.restartAppIfNeeded(this))
        {
            return;
        }

        // 画面生成
        setHeaderTitle(2131624029);
        setToolbarMenuVisible(false);


        final String productId = getIntent().getStringExtra("INTENT_GW_PRODUCT_ID");
        connectButton = (Button) findViewById(R.id.btn_retry_connect);
        // Stays disabled until startConnectTask launches the task and enables it.
        connectButton.setEnabled(false);
        loadingHelper = new AppUtils();
        connectButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (loadingHelper != null) {
                    loadingHelper.showProgressDialog(GWEcoLinkConnectConductActivity.this);
                }
                // Calls cancel with this activity on the default ApiRequest instance and cancels
                // the task before unregistering. This way the detection task's cancellation checks
                // return null instead of opening registration.
                if (connectTask != null) {
                    ApiRequest.getDefaultInstance().cancel(GWEcoLinkConnectConductActivity.this);
                    connectTask.cancel(true);
                }
                unregisterGateway(productId);
            }
        });

        startConnectTask(productId);

        Logger.debug(logTag, "onCreate END");
    }

    final void startConnectTask(final String productId) {
        ConnectConductTask task = new ConnectConductTask(this, this,
                false, productId);
        connectTask = task;
        Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
        String[] params = {productId};
        // 通常はTaskRunner経由で実行する
        if (!(task instanceof AsyncTask)) {
            task.executeOnExecutor(executor, params);
        } else {
            TaskRunner.executeOnExecutor(task, executor, params);
        }
        // Enabled right after launch, so the user can stop detection while it is still running.
        connectButton.setEnabled(true);
    }

    private void unregisterGateway(final String productId) {
        final ErrorHandlingTask<String, Boolean, Boolean> task = new ErrorHandlingTask<String,
                Boolean, Boolean>(this, false) {
            @Override
            protected Boolean doInBackground(String params) throws ApiException {
                return unregister(params);
            }

            @Override
            protected void handleResult(Boolean param) {
                onUnregistered(param);
            }

            @Override
            protected Boolean catchException(Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingHelper != null) {
                            loadingHelper.dismissDialog();
                        }
                    }
                });
                return super.catchException(e);
            }

            // An HttpErrorException from switching registration mode off is swallowed and true is
            // returned, so navigation still happens. Other exceptions reach catchException, which
            // dismisses the progress dialog.
            protected Boolean unregister(final String productId) throws ApiException {
                final GatewayService service = new GatewayService();
                try {
                    service.changeGWDeviceRegistrationMode(GWEcoLinkConnectConductActivity.this, productId, false);
                } catch (HttpErrorException he) {
                    // 失敗しても続行する
                }
                return true;
            }

            protected void onUnregistered(Boolean result) {
                // The result is ignored because unregister only ever returns true. Unlike
                // ConnectListCallback, this opens the gateway list without finishing this screen.
                connectButton.setEnabled(false);
                startActivity(new Intent(GWEcoLinkConnectConductActivity.this, GWListActivity.class));
                if (loadingHelper != null) {
                    loadingHelper.dismissDialog();
                }
            }
        };
        TaskRunner.execute(task, new String[]{productId});
    }
}
