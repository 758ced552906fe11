package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

/**
 * Retry action for the fetch task. Confirming runs the air conditioner fetch again on the same
 * activity, reusing the failed task's UI context and gateway product id.
 */
class FetchRetryCallback implements CommonDialog.ResultListener {
    private final ConnectAirconFetchTask task;
    
    FetchRetryCallback(ConnectAirconFetchTask taskToUse) {
        task = taskToUse;
    }
    
    @Override
    public void onResult(boolean isPositive) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.fetchConnectAirconDevices(task.uiContext, task.productId);
    }
};
