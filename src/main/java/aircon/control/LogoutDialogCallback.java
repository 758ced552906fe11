/*
 * Dialog listener that CheckUpdateTask sets for maintenance error codes; confirming logs out
 * through the application singleton, and onResult does nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

class LogoutDialogCallback implements CommonDialog.ResultListener {
    final CheckUpdateTask task;

    LogoutDialogCallback(CheckUpdateTask t) {
        task = t;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onConfirm(Dialog d) {
        EoliaApplication.getInstance().logout();
    }
}
