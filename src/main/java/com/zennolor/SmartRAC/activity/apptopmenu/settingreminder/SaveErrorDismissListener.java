/*
 * Negative-button callback chosen by SaveSettingTask for several non-HTTP API codes; confirming
 * only dismisses the dialog and keeps the screen open.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import app.dialog.CommonDialog;

class SaveErrorDismissListener implements CommonDialog.ResultListener {
    final SaveSettingTask task;

    SaveErrorDismissListener(SaveSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        dialog.dismiss();
    }

    @Override public void onResult(boolean result) {}
}
