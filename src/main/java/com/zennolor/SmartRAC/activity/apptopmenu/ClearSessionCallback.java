/*
 * OK-button listener that SendSettingsTask installs for the E-21291-00000, E-21291-00023 and
 * E-21200-M0001 codes. Confirming resets the whole app state through the application singleton,
 * and the flag passed to onResult is ignored.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

class ClearSessionCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    ClearSessionCallback(SendSettingsTask task) {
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
        EoliaApplication.getInstance().resetAppState();
    }

}
