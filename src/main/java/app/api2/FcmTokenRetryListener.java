/*
 * Answers the FCM token failure dialog. Confirming asks for a new token with the same fromPage. A
 * false result moves on through navigateByFromPage only when fromPage is non-null and accepted by
 * isOtherFromPage, so that navigation always ends in openTop.
 */
package app.api2;

import android.app.Dialog;

import app.dialog.CommonDialog;

class FcmTokenRetryListener implements CommonDialog.ResultListener {
    final FcmTokenCallback outer;

    FcmTokenRetryListener(FcmTokenCallback outer) {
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
        StartupNavigator.requestNotificationToken(outer.activity, outer.fromPage);
    }
}
