/*
 * Handles E-21291-00006 for a device-list fetch started from the login page. Confirming hides
 * progress and retries openTop with the same fromPage. A false result only clears the saved
 * notification state to null and does not navigate.
 */
package app.api2;

import android.app.Dialog;

import app.auth.AppUtils;
import app.dialog.CommonDialog;
import app.cache.AppPrefs;

class FetchDevicesLoginListener implements CommonDialog.ResultListener {
    final FetchDevicesTask outer;

    FetchDevicesLoginListener(FetchDevicesTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
        if (!b) {
            AppPrefs.saveNotificationState(outer.activity, null);
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        outer.activity.hideProgress();
        StartupNavigator.openTop(outer.activity, outer.fromPage);
    }
}
