/*
 * Fallback positive listener for ConnectionCheckTask error codes not named in its switch;
 * confirming passes 1 to handleResult, which dismisses the activity's progress dialog when one
 * exists.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import app.dialog.CommonDialog;

class CloseCallback implements CommonDialog.ResultListener {
    final ConnectionCheckTask task;

    CloseCallback(ConnectionCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.handleResult(1);
    }
}
