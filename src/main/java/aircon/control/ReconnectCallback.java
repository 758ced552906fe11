/*
 * Confirming the dialog recreates the main activity held by the task's BleModule. UpdateCheckTask
 * installs it as the negative listener for the API error code T0005.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class ReconnectCallback implements CommonDialog.ResultListener {
    final UpdateCheckTask updateCheckTask;

    ReconnectCallback(UpdateCheckTask updateCheckTask) {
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
