/*
 * Negative listener for FetchAirconSettingsTask's T0005 API error code. Confirming calls the
 * task's logoff with its PowerSaveSelectActivity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryAirconDialogCallback implements CommonDialog.ResultListener{

    final FetchAirconSettingsTask task;

    RetryAirconDialogCallback(FetchAirconSettingsTask task) {
        this.task = task;
    }

    @Override public void onResult(boolean b) {

    }

    /**
     * ログアウトする
     * 
     * @param dialog
     */
    @Override public void onConfirm(Dialog dialog) {
        task.logoff(task.activity);
    }

}
