/*
 * Dialog callback chosen by LoadSettingTask for one retryable server code; confirming starts a new
 * loadSettings run on the activity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class LoadErrorRetryListener implements CommonDialog.ResultListener {
    final LoadSettingTask task;

    LoadErrorRetryListener(LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.loadSettings();
    }

    @Override public void onResult(boolean result) {}
}
