/*
 * Confirm handler that recreates the host activity; it behaves like the maintenance handler but is
 * attached to different error codes.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class VersionsRetryCallback implements CommonDialog.ResultListener {

    private final VersionsTask task;

    VersionsRetryCallback(VersionsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.task.fragment.baseActivity.recreate();
    }
}
