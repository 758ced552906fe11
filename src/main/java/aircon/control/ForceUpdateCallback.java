/*
 * Confirming the dialog opens the app update screen on EoliaApplication.currentActivity, the
 * activity current at confirm time. onResult does nothing. UpdateCheckTask sets this listener as
 * the positive listener for three HTTP error codes.
 */
package aircon.control;

import android.app.Dialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.dialog.CommonDialog;
import app.auth.AppUtils;

class ForceUpdateCallback implements CommonDialog.ResultListener {
    final UpdateCheckTask updateCheckTask;

    ForceUpdateCallback(UpdateCheckTask updateCheckTask) {
        this.updateCheckTask = updateCheckTask;
    }

    @Override
    public void onResult(final boolean result) {
    }

    @Override
    public void onConfirm(final Dialog dialog) {
        new AppUtils().openUpdateScreen(EoliaApplication.currentActivity);
    }
}
