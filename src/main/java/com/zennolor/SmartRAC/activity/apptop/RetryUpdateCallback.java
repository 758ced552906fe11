/*
 * DeviceUpdateTask's listener for codes "E-21291-00006" and "E-21291-01503": a false onResult ends
 * the pull-to-refresh and refreshes data, while confirming retries through refreshAircon with the
 * same aircon and layout.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryUpdateCallback implements CommonDialog.ResultListener {
    final DeviceUpdateTask task;

    RetryUpdateCallback(DeviceUpdateTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean result) {
        if (!result) {
            if (task.refreshLayout != null) {
                task.refreshLayout.finishRefresh();
            }

            task.activity.refreshData();
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.refreshAircon(task.aircon, task.refreshLayout);
    }
}
