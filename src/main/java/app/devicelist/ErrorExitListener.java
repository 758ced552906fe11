/*
 * Error-dialog confirm action for DeviceDetailTask that opens the main screen through
 * StartupNavigator with the fragment's activity; onResult does nothing.
 */
package app.devicelist;

import android.app.Dialog;

import app.api2.StartupNavigator;
import app.dialog.CommonDialog;

class ErrorExitListener implements CommonDialog.ResultListener {
    final DeviceDetailTask task;

    ErrorExitListener(DeviceDetailTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.openMain(this.task.fragment.activity);
    }

    @Override
    public void onResult(boolean isPositive) {
    }
}
