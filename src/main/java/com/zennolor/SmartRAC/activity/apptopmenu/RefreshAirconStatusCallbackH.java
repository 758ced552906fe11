/*
 * OK listener for ApplyAirconSettingsTask's E-21291-00006 code. Confirming calls
 * refreshAirconStatus again for the same appliance, which starts a new ApplyAirconSettingsTask.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RefreshAirconStatusCallbackH implements CommonDialog.ResultListener{
    final ApplyAirconSettingsTask task;

    RefreshAirconStatusCallbackH(ApplyAirconSettingsTask task) {
        this.task = task;
    }
    @Override public void onResult(boolean b) {

    }
    /**
     * 「OK」ボタン押下
     * 
     * @param dialog
     */
    @Override public void onConfirm(Dialog dialog) {
        task.activity.refreshAirconStatus(task.applianceId);
    }

}
