/*
 * Positive listener DeviceUpdateTask sets for codes "E-21291-00001" and "E-21291-00023";
 * confirming calls finishAllActivities on the application singleton, and onResult does nothing.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.dialog.CommonDialog;

class ExitAppCallback implements CommonDialog.ResultListener {
    final DeviceUpdateTask task;

    ExitAppCallback(DeviceUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        EoliaApplication.getInstance().finishAllActivities();
    }
}
