/*
 * OK-button listener that ApplyAirconSettingsTask uses for E-21291-00001, 01501 and 01504.
 * Confirming gives the activity result code 1 and finishes it; onResult does nothing.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class CloseWithResultCallbackH implements CommonDialog.ResultListener{

    final ApplyAirconSettingsTask task;

    CloseWithResultCallbackH(ApplyAirconSettingsTask task) {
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
        task.activity.setResult(1);
        task.activity.finish();
    }

}
