/*
 * Handles the E-21291-01404 to 01407 errors of FetchDeviceDetailTask. Confirming always opens the
 * connect-type setup through SetupController with the task's activity and dialog fragment; the
 * dialog result is ignored.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;
import app.setup2.SetupController;

class FetchDeviceDetailSetupListener implements CommonDialog.ResultListener {
    final FetchDeviceDetailTask outer;

    FetchDeviceDetailSetupListener(FetchDeviceDetailTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        SetupController.getInstance(outer.activity).openConnectTypeActivity(outer.activity, outer.dialogFragment);
    }
}
