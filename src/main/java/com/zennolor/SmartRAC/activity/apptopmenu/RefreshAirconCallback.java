/*
 * OK listener that SendSettingsTask uses when networkErrorCode is NETWORK_ERROR_DRIVE_MODE.
 * Confirming reruns refreshAirconWithDialog for the request's appliance with a null dialog, so a
 * new progress dialog is shown. A false result hides the activity's progress overlay.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;
import android.view.View;

import app.dialog.CommonDialog;

class RefreshAirconCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    RefreshAirconCallback(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean b) {

        if (!b) {
            task.activity.progressView.setVisibility(View.GONE); // プログレス非表示
        }

    }

    /**
     * エアコン状態更新
     * 
     * @param dialog
     */
    @Override
    public void onConfirm(Dialog dialog) {
        // エアコン情報再取得
        task.activity.refreshAirconWithDialog(task.request.getApplianceId(), null);
    }

}
