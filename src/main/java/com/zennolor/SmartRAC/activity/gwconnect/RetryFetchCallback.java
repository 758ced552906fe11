/*
 * Retry listener for one gateway HTTP error code. Confirming calls fetchConnectAirconDevices again
 * with the task's product id, which replaces the activity's fetchTask.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryFetchCallback implements CommonDialog.ResultListener {
    final FetchAirconListTask task;

    RetryFetchCallback(FetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean confirmed) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.fetchConnectAirconDevices(task.productId);
    }
}
