/*
 * OK listener that SendSettingsTask uses when networkErrorCode is NETWORK_ERROR_DEVICE_ERROR.
 * Confirming runs refreshAirconStatus for the request's appliance, which starts
 * ApplyAirconSettingsTask without a progress dialog. A false result hides the activity's progress
 * overlay.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;
import android.view.View;

import app.dialog.CommonDialog;

class RefreshAirconStatusCallback implements CommonDialog.ResultListener {
    
    final SendSettingsTask task;
    RefreshAirconStatusCallback(SendSettingsTask task) {
        this.task =task;
    }
    @Override
    public void onResult(boolean b){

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
        // エアコン状態更新
        task.activity.refreshAirconStatus(task.request.getApplianceId());
    }

}
