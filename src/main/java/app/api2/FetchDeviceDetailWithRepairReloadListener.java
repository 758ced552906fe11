/*
 * Handles the E-21291-00006 dialog raised by FetchDeviceDetailWithRepairTask. Confirming reopens
 * the wait dialog that catchException had dismissed. It then reruns the fetch through
 * updateWifiInfoFromPage with the task's repairStatus, so a retry keeps the repair variant. A
 * false result opens the connect-type setup only when showErrors is set.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;
import app.setup2.SetupController;

class FetchDeviceDetailWithRepairReloadListener implements CommonDialog.ResultListener {
    final FetchDeviceDetailWithRepairTask outer;

    FetchDeviceDetailWithRepairReloadListener(FetchDeviceDetailWithRepairTask outer) {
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
        outer.connector.showWaitDialog(outer.activity, outer.connector.lastDialogText);
        //reload GUID api
        StartupNavigator.updateWifiInfoFromPage(outer.activity, outer.deviceModel, outer.connector, outer.showErrors, outer.dialogFragment, outer.repairStatus);
    }
}
