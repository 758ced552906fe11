/*
 * OK listener that SendSettingsTask attaches for codes E-21291-01701, 02009 and 02014. Both
 * callbacks are empty, so confirming triggers no action of its own.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class NoOpCallbackJ implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    NoOpCallbackJ(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean b) {

    }

    /**
     * 「OK」ボタン押下
     * 
     * @param dialog
     */
    @Override
    public void onConfirm(Dialog dialog) {

       // 何もしない
    }

}
