/*
 * Positive-button callback chosen by LoadSettingTask for the server codes shown under the warning
 * title; confirming calls the task's logoff with the activity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class LoadErrorRefreshListener implements CommonDialog.ResultListener {
    final LoadSettingTask task;

    LoadErrorRefreshListener(LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.logoff(task.activity);
    }

    @Override public void onResult(boolean result) {}
}
