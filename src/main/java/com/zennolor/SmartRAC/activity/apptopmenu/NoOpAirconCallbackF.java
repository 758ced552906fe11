/*
 * OK listener that FetchAirconSettingsTask attaches for the saving-category guide codes
 * E-21291-00013 to 00018. Both callbacks are empty, so confirming triggers no action of its own.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

class NoOpAirconCallbackF implements CommonDialog.ResultListener{

    final FetchAirconSettingsTask task;

    NoOpAirconCallbackF(FetchAirconSettingsTask task) {
        this.task = task;
    }

    @Override public void onResult(boolean b) {

    }
    /**
     * 何もしない。
     * 
     * @param dialog
     */
    @Override public void onConfirm(Dialog dialog) {

    }

}
