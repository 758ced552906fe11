/*
 * Confirm action that retries a failed detail load by calling the fragment's loadDevice with the
 * task's original device, which shows progress and starts a new task.
 */
package app.devicelist;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryLoadListener implements CommonDialog.ResultListener {
    final DeviceDetailTask task;

    RetryLoadListener(DeviceDetailTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.task.fragment.loadDevice(this.task.device);
    }

    @Override
    public void onResult(boolean isPositive) {
    }
}
