/*
 * Handles the error dialog of UpdateNotificationsTask for E-21291-00006 and its two 027xx codes.
 * Confirming retries through fetchNotificationOrUpdate with the same token and fromPage. A false
 * result navigates only for a non-null fromPage that isOtherFromPage accepts, which ends in
 * openTop.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;

class UpdateNotificationsErrorListener implements CommonDialog.ResultListener {
    final UpdateNotificationsTask outer;

    UpdateNotificationsErrorListener(UpdateNotificationsTask outer) {
        this.outer = outer;
    }

    @Override
    public void onResult(boolean b) {
        if(!b && outer.fromPage != null && StartupNavigator.isOtherFromPage(outer.fromPage)) {
            StartupNavigator.navigateByFromPage(outer.activity, outer.fromPage);
        }
    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.fetchNotificationOrUpdate(outer.activity, outer.token, outer.fromPage);
    }
}
