/*
 * Dialog callback chosen by LoadSettingTask for a group of server codes; confirming finishes the
 * reminder settings activity, the same action LoadErrorCloseListener takes.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class LoadErrorExitListener implements CommonDialog.ResultListener {
    final LoadSettingTask task;

    LoadErrorExitListener(LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.finish();
    }

    @Override public void onResult(boolean result) {}
}
