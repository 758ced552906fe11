/*
 * Negative listener that ApplyAirconSettingsTask attaches for the T0001 to T0004 API error codes.
 * Both callbacks are empty, so pressing it triggers no action of its own.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class NoOpCallbackHF implements CommonDialog.ResultListener{

    final ApplyAirconSettingsTask task;

    NoOpCallbackHF(ApplyAirconSettingsTask task) {
        this.task = task;
    }

    @Override public void onResult(boolean b) {

    }

    /**
     * 何もしない
     * 
     * @param dialog
     */
    @Override public void onConfirm(Dialog dialog) {

    }

}
