/*
 * Handles non-HTTP failures of UpdateDeviceDetailTask. Confirming restarts the connect-type setup
 * when the error came from a wifi setup dialog or activity, per isWifiSetupPage, and otherwise
 * does nothing. The dialog result is ignored.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;
import app.setup2.SetupController;

class UpdateDeviceDetailSetupIfWifiListener implements CommonDialog.ResultListener {
    final UpdateDeviceDetailTask outer;

    UpdateDeviceDetailSetupIfWifiListener(UpdateDeviceDetailTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (StartupNavigator.isWifiSetupPage(outer.activity, outer.dialogFragment)) {
            //from wifi setup page restart
            SetupController.getInstance(outer.activity).openConnectTypeActivity(outer.activity, outer.dialogFragment);
        }
    }
}
