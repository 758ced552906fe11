/*
 * OK-button listener that FetchAirconSettingsTask uses for the same three session-level codes.
 * Confirming resets the whole app state through the application singleton, and onResult does
 * nothing.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

class ClearSessionOnDismissCallback implements CommonDialog.ResultListener{

    final FetchAirconSettingsTask task;

    ClearSessionOnDismissCallback(FetchAirconSettingsTask task) {
        this.task = task;
    }

    @Override public void onResult(boolean b) {}

    @Override public void onConfirm(Dialog dialog) {
        EoliaApplication.getInstance().resetAppState();
    }

}
