/*
 * Positive listener ConnectionCheckTask sets for code "E-21291-00001"; confirming calls
 * finishAllActivities on the application singleton, and onResult does nothing.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.dialog.CommonDialog;

class QuitAppCallback implements CommonDialog.ResultListener {
    final ConnectionCheckTask task;

    QuitAppCallback(ConnectionCheckTask task) {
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
