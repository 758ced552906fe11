/*
 * Negative-button listener that SendSettingsTask sets first for every failure. Confirming asks the
 * task's progress dialog to dismiss itself, skipping this when the task has no dialog, and then
 * hides the activity's progress overlay.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;
import android.view.View;

import app.dialog.CommonDialog;

class DismissAndHideCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    DismissAndHideCallback(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean b) {

    }

    /**
     * 「OK」ボタン押下
     * 
     * @param dialog
     */
    @Override
    public void onConfirm(Dialog dialog) {
        if (task.progressDialog != null) {
            task.progressDialog.requestDismiss();
        }

        task.activity.progressView.setVisibility(View.GONE); // プログレス非表示
    }

}
