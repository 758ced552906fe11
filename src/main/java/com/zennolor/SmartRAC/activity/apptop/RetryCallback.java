/*
 * ConnectionCheckTask's listener for code "E-21291-00006": a false onResult only dismisses the
 * progress dialog through handleResult(1), while confirming dismisses it first and then reloads
 * the main data with the task's reloadMain flag.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.annotation.SuppressLint;
import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryCallback implements CommonDialog.ResultListener {
    final ConnectionCheckTask task;

    RetryCallback(ConnectionCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            task.handleResult(1);
        }
    }

    @Override
    @SuppressLint("StaticFieldLeak")
    public void onConfirm(Dialog dialog) {
        task.handleResult(1);
        task.activity.loadMainData(task.reloadMain);
    }
}
