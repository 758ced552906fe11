/*
 * OK listener that SendSettingsTask attaches for the saving-category guide codes E-21291-00013 to
 * 00018. Both callbacks are empty, so confirming does nothing by itself.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class NoOpCallbackN implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    NoOpCallbackN(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean b) {

    }

    /**
     * OKボタン
     * 
     * @param dialog
     */
    @Override
    public void onConfirm(Dialog dialog) {

       // 何もしない
    }

}
