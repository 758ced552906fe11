/*
 * Handles E-21291-00006 for a device-list fetch that started on the agreement page. Confirming
 * hides progress and fetches the device list again through openTop with the same fromPage. A false
 * result opens the logoff screen.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;

class FetchDevicesAgreeListener implements CommonDialog.ResultListener {
    final FetchDevicesTask outer;

    FetchDevicesAgreeListener(FetchDevicesTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
        if (!b) {
            StartupNavigator.openLogoff(outer.activity);
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        outer.activity.hideProgress();
        StartupNavigator.openTop(outer.activity, outer.fromPage);
    }
}
