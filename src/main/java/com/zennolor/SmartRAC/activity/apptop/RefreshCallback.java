/*
 * Negative listener set on every DeviceUpdateTask error; confirming ends the pull-to-refresh when
 * a layout exists, then refreshes the activity's data whatever the error code was.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RefreshCallback implements CommonDialog.ResultListener {
    final DeviceUpdateTask task;

    RefreshCallback(DeviceUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (task.refreshLayout != null) {
            task.refreshLayout.finishRefresh();
        }

        task.activity.refreshData();
    }
}
