/*
 * Dialog listener that CheckUpdateTask sets for connection error codes; confirming calls the
 * task's logoff with the list fragment's activity, and onResult does nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryFetchDialogCallback implements CommonDialog.ResultListener {
    final CheckUpdateTask task;

    RetryFetchDialogCallback(CheckUpdateTask t) {
        task = t;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onConfirm(Dialog d) {
        task.logoff(task.fragment.activity);
    }
}
