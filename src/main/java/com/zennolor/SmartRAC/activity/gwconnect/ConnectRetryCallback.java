package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

/**
 * Retry action for the conduct task. Confirming starts a new connect task for the same gateway id,
 * which replaces the activity's connectTask reference.
 */
class ConnectRetryCallback implements CommonDialog.ResultListener {
    private final ConnectConductTask task;

    ConnectRetryCallback(ConnectConductTask taskToUse) {
        task = taskToUse;
    }

    @Override
    public void onResult(boolean isPositive) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
            task.activity.startConnectTask(task.productId);
    }
};
