/*
 * Negative-button listener that CheckUpdateTask sets for one ApiException code; confirming calls
 * the task's logoff with the list fragment's activity.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryUpdateDialogCallback implements CommonDialog.ResultListener {
    final CheckUpdateTask task;

    RetryUpdateDialogCallback(CheckUpdateTask t) {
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
