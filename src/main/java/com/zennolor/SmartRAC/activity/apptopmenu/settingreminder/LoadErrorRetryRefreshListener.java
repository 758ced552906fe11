/*
 * Negative-button callback chosen by LoadSettingTask for one non-HTTP API code under the warning
 * title; confirming calls the task's logoff with the activity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class LoadErrorRetryRefreshListener implements CommonDialog.ResultListener {
    final LoadSettingTask task;

    LoadErrorRetryRefreshListener(LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.logoff(task.activity);
    }

    @Override public void onResult(boolean result) {}
}
