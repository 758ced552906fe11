/*
 * Positive-button callback chosen by SaveSettingTask for the server codes under the warning title;
 * confirming calls the task's logoff with the activity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class SaveErrorRetryRefreshListener implements CommonDialog.ResultListener {
    final SaveSettingTask task;

    SaveErrorRetryRefreshListener(SaveSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.logoff(task.activity);
    }

    @Override public void onResult(boolean result) {}
}
