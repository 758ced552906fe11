/*
 * OK-button listener that SendSettingsTask uses for its 015xx and 016xx codes. Confirming sets
 * result code 1 on the activity and finishes it; ReturnToParentCallback instead closes all
 * activities above the main one.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class FinishWithResultCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    FinishWithResultCallback(SendSettingsTask task) {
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
        task.activity.setResult(1);
        task.activity.finish();
    }

}
