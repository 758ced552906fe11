/*
 * Negative listener set on every ConnectionCheckTask error: confirming calls
 * StartupNavigator.openWifiTop when reloadMain is true, otherwise dismisses the loading dialog,
 * and in both cases dismisses the progress dialog when present.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import app.api2.StartupNavigator;
import app.dialog.CommonDialog;

class DismissCallback implements CommonDialog.ResultListener {
    final ConnectionCheckTask task;

    DismissCallback(ConnectionCheckTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (task.reloadMain) {
            StartupNavigator.openWifiTop(task.activity);
        } else {
            task.activity.loadingDialog.dismissAllowingStateLoss();
        }
        if (task.activity.progressDialog != null) {
            task.activity.progressDialog.dismissAllowingStateLoss();
        }
    }
}
