/*
 * Picks the next screen when the user confirms the E-21291-01403 dialog of
 * FetchDeviceDetailWithRepairTask; onResult ignores the answer. With showErrors set, setup always
 * opens. Otherwise the start page opens when AppUtils.hasAircon() is true, and setup opens when it
 * is false.
 */
package app.api2;

import android.app.Dialog;

import app.auth.AppUtils;
import app.dialog.CommonDialog;
import app.setup2.SetupController;

class FetchDeviceDetailWithRepairRetryListener implements CommonDialog.ResultListener {
    final FetchDeviceDetailWithRepairTask outer;

    FetchDeviceDetailWithRepairRetryListener(FetchDeviceDetailWithRepairTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        // showErrors carries the isUserRegistrationCheck flag given to updateWifiInfoFromPage. The
        // public wrapper updateWifiInfoWithName passes it as false.
        if (outer.showErrors) {
            SetupController.getInstance(outer.activity).openConnectTypeActivity(outer.activity, outer.dialogFragment);
        } else {
            AppUtils appUtils = new AppUtils();
            if (appUtils.hasAircon()) {
                StartupNavigator.navigateToStartPage(outer.activity, true);
            } else { //0 device go to registration
                SetupController.getInstance(outer.activity).openConnectTypeActivity(outer.activity, outer.dialogFragment);
            }
        }
    }
}
