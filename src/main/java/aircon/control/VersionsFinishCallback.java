/*
 * Confirm handler for version-fetch error dialogs that finishes the host activity; onResult does
 * nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class VersionsFinishCallback implements CommonDialog.ResultListener {

    private final VersionsTask task;

    VersionsFinishCallback(VersionsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.task.fragment.baseActivity.finish();
    }
}
