/*
 * Handles the non-HTTP failures of FetchDeviceDetailTask other than the K01060 case. On confirm it
 * restarts the connect-type setup only when isWifiSetupPage matches the failing dialog fragment or
 * activity. On any other screen confirming does nothing, and the dialog result is ignored.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;
import app.setup2.SetupController;

class FetchDeviceDetailSetupIfWifiListener implements CommonDialog.ResultListener {
    final FetchDeviceDetailTask outer;

    FetchDeviceDetailSetupIfWifiListener(FetchDeviceDetailTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (StartupNavigator.isWifiSetupPage(outer.activity, outer.dialogFragment)) {
            //from wifi setup page dialog go to setup on ok tapped
            SetupController.getInstance(outer.activity).openConnectTypeActivity(outer.activity, outer.dialogFragment);
        }
    }
}
