/*
 * Dialog listener that GWRegisterTask installs for the retryable error: confirming resends the
 * stored request, app context and product id through the activity, and the result callback does
 * nothing.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryRegisterCallback implements CommonDialog.ResultListener {
    final GWRegisterTask task;

    RetryRegisterCallback(GWRegisterTask task){
        this.task = task;
    }

    @Override
    public void onResult(boolean isCanceled) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.sendRegisterRequest(task.appContext, task.request, task.gatewayProductId);
    }
}
