/*
 * Confirm action for a DeviceDetailTask error: opens the main screen when the fragment came from
 * an error intent, otherwise switches the activity to another fragment layout. onResult does
 * nothing.
 */
package app.devicelist;

import android.app.Dialog;

import app.api2.StartupNavigator;
import app.dialog.CommonDialog;

class ReloginListener implements CommonDialog.ResultListener {
    final DeviceDetailTask task;

    ReloginListener(DeviceDetailTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean isPositive) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (this.task.fragment.fromErrorIntent) {
            StartupNavigator.openMain(this.task.fragment.activity);
        } else {
            this.task.fragment.activity.changeFragment(2131493151, true);
        }
    }
}
