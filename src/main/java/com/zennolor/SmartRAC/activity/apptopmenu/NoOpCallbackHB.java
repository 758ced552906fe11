/*
 * OK listener that ApplyAirconSettingsTask attaches for codes E-21291-01505 to 01508. Both
 * callbacks are empty, so confirming triggers no action of its own.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class NoOpCallbackHB implements CommonDialog.ResultListener{
    final ApplyAirconSettingsTask task;

    NoOpCallbackHB(ApplyAirconSettingsTask task) {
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
