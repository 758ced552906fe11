/*
 * OK listener for SendSettingsTask's E-21291-00002 to 00022 group. Confirming calls the task's
 * logoff with its PowerSaveSelectActivity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetrySettingsCallbackB implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    RetrySettingsCallbackB(SendSettingsTask task) {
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
