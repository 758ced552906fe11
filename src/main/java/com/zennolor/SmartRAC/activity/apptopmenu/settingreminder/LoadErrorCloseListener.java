/*
 * Dialog callback chosen by LoadSettingTask for one server error code; confirming finishes the
 * reminder settings activity, and the result callback does nothing.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class LoadErrorCloseListener implements CommonDialog.ResultListener {
    final LoadSettingTask task;

    LoadErrorCloseListener(LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.finish();
    }

    @Override public void onResult(boolean result) {}
}
