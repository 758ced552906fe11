/*
 * OK listener for FetchAirconSettingsTask's E-21291-00002 to 00022 group. Confirming calls the
 * task's logoff with its PowerSaveSelectActivity.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryAirconCallback implements CommonDialog.ResultListener{

    final FetchAirconSettingsTask task;

    RetryAirconCallback(FetchAirconSettingsTask task) {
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
        task.logoff(task.activity); // 強制ログアウト
    }

}
