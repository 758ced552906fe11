/*
 * OK listener that FetchAirconSettingsTask uses when networkErrorCode is NETWORK_ERROR_DRIVE_MODE.
 * Confirming calls refreshAirconWithDialog for the task's appliance with a null dialog, so a new
 * progress dialog is shown.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RefreshAirconNoDialogCallback implements CommonDialog.ResultListener{

    final FetchAirconSettingsTask task;

    RefreshAirconNoDialogCallback(FetchAirconSettingsTask task) {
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
        task.activity.refreshAirconWithDialog(task.applianceId, null);
    }

}
