/*
 * Confirming the dialog recreates the BleModule's main activity. UpdateCheckTask installs it as
 * the positive listener, with a reload title, for five HTTP error codes.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ReloadCallback implements CommonDialog.ResultListener {
    final UpdateCheckTask updateCheckTask;

    ReloadCallback(UpdateCheckTask updateCheckTask) {
        this.updateCheckTask = updateCheckTask;
    }

    @Override
    public void onResult(final boolean result) {
    }

    @Override
    public void onConfirm(final Dialog dialog) {
        updateCheckTask.bleModule.mainActivity.recreate();
    }
}
