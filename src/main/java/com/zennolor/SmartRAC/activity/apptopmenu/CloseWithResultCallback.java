/*
 * OK-button listener that FetchAirconSettingsTask uses for E-21291-00001 and its 016xx codes.
 * Confirming sets result code 1 on the task's PowerSaveSelectActivity and finishes it, so the
 * caller receives 1 rather than RESULT_CANCELED.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class CloseWithResultCallback implements CommonDialog.ResultListener {

    final FetchAirconSettingsTask task;

    CloseWithResultCallback(FetchAirconSettingsTask task) {
        this.task = task;
    }

    @Override public void onResult(boolean b) {}

    /**
     * エラーOK
     *
     * @param dialog
     */
    @Override public void onConfirm(Dialog dialog) {
        task.activity.setResult(1);
        task.activity.finish();
    }

}
