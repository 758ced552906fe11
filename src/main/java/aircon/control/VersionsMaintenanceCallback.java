/*
 * Confirm handler for version-fetch maintenance codes that recreates the host activity, so the
 * screen goes through creation again.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class VersionsMaintenanceCallback implements CommonDialog.ResultListener {

    private final VersionsTask task;

    VersionsMaintenanceCallback(VersionsTask task) {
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
