/*
 * Positive listener CommandTask sets for code "E-21291-00001": confirming calls
 * finishAllActivities on the application singleton, and onResult ignores its argument.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.dialog.CommonDialog;

class CloseAppCallback implements CommonDialog.ResultListener {
    final CommandTask task;

    CloseAppCallback(CommandTask task) {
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
