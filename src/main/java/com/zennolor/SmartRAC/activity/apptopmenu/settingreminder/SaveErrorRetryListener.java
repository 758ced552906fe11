/*
 * Dialog callback chosen by SaveSettingTask for one retryable server code; confirming calls
 * saveSettings again, which opens a new progress dialog and task.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class SaveErrorRetryListener implements CommonDialog.ResultListener {
    final SaveSettingTask task;

    SaveErrorRetryListener(SaveSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.saveSettings();
    }

    @Override public void onResult(boolean result) {}
}
