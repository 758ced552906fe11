/*
 * Dialog callback whose confirm action restarts the fetch with the same product ID;
 * fetchConnectAirconDevices builds a new task and stores it in connectTask.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ReconnectRetryFetchCallback implements CommonDialog.ResultListener {
    final ReconnectFetchAirconListTask task;

    ReconnectRetryFetchCallback(ReconnectFetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean positive) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.fetchConnectAirconDevices(task.productId);
    }
}
