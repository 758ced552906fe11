/*
 * Dialog callback chosen by SaveSettingTask for the server codes beginning with 03; confirming
 * finishes the reminder settings activity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class SaveErrorAppDialogListener implements CommonDialog.ResultListener {
    final SaveSettingTask task;

    SaveErrorAppDialogListener(SaveSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.finish();
    }

    @Override public void onResult(boolean result) {}
}
