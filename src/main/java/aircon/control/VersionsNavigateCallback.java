/*
 * Confirm handler that hands the host activity to the startup navigator's openMain; onResult does
 * nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.api2.StartupNavigator;

import app.dialog.CommonDialog;

class VersionsNavigateCallback implements CommonDialog.ResultListener {

    private final VersionsTask task;

    VersionsNavigateCallback(VersionsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.openMain(this.task.fragment.baseActivity);
    }
}
