/*
 * Negative listener for SendSettingsTask's T0001 to T0004 codes. Confirming closes the task's
 * progress dialog with a direct dismiss() instead of requestDismiss(), and does nothing when the
 * task has no dialog.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class DismissDialogCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    DismissDialogCallback(SendSettingsTask task) {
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
            task.progressDialog.dismiss();
        }
    }

}
