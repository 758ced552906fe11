/*
 * Handles E-21291-00006 for a device-list fetch started from the splash page. Confirming retries
 * openTop with the same fromPage without hiding progress, and a false result opens logoff.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;

class FetchDevicesLogoffListener implements CommonDialog.ResultListener {
    final FetchDevicesTask outer;

    FetchDevicesLogoffListener(FetchDevicesTask outer) {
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
        StartupNavigator.openTop(outer.activity, outer.fromPage);
    }
}
