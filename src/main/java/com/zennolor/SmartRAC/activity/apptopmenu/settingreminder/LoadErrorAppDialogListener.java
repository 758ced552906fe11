/*
 * Dialog callback chosen by LoadSettingTask for one group of server codes; confirming returns to
 * the main screen through StartupNavigator using the task's activity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;
import app.api2.StartupNavigator;

class LoadErrorAppDialogListener implements CommonDialog.ResultListener {
    final LoadSettingTask task;

    LoadErrorAppDialogListener(LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.openMain(task.activity);
    }

    @Override public void onResult(boolean result) {}
}
