/*
 * Negative listener for SendSettingsTask's T0005 API error code. Confirming calls the task's
 * logoff with its PowerSaveSelectActivity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetrySettingsCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    RetrySettingsCallback(SendSettingsTask task) {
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
        task.logoff(task.activity); // 強制ログアウト
    }

}
