/*
 * Handles the E-21291-00006 dialog raised by FetchDeviceDetailTask. Confirming reopens the wait
 * dialog with the connector's last text and reruns the whole fetch with the same model, connector
 * and flags. A false result opens the connect-type setup only when showErrors is set.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;
import app.setup2.SetupController;

class FetchDeviceDetailReloadListener implements CommonDialog.ResultListener {
    final FetchDeviceDetailTask outer;

    FetchDeviceDetailReloadListener(FetchDeviceDetailTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
        if (!b && outer.showErrors) {
            SetupController.getInstance(outer.activity).openConnectTypeActivity(outer.activity, outer.dialogFragment);
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // The wait dialog is shown again here because catchException dismissed it before this
        // error dialog appeared.
        outer.connector.showWaitDialog(outer.activity, outer.connector.lastDialogText);
        //reload GUID api
        StartupNavigator.updateWifiInfoProgress(outer.activity, outer.deviceModel, outer.connector, outer.showErrors, outer.dialogFragment);
    }
}
