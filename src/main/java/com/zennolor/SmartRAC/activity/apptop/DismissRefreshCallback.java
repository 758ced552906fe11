/*
 * Default positive listener for DeviceUpdateTask error codes not named in its switch; confirming
 * ends the pull-to-refresh when a layout exists and refreshes the activity's data.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import app.dialog.CommonDialog;

class DismissRefreshCallback implements CommonDialog.ResultListener {
    final DeviceUpdateTask task;

    DismissRefreshCallback(DeviceUpdateTask task) {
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
