/*
 * OK listener that FetchAirconSettingsTask uses when networkErrorCode is
 * NETWORK_ERROR_DEVICE_ERROR. Confirming calls refreshAirconStatus for the task's appliance, which
 * starts ApplyAirconSettingsTask without a progress dialog.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RefreshAirconWithProgressCallback implements CommonDialog.ResultListener{

    final FetchAirconSettingsTask task;

    RefreshAirconWithProgressCallback(FetchAirconSettingsTask task) {
        this.task = task;
    }

    @Override public void onResult(boolean b) {

    }

    /**
     * リトライでエアコンを取得する。
     * 
     * @param dialog
     */
    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.refreshAirconStatus(task.applianceId);
    }

}
