/*
 * Confirm handler that clears the fragment's session and then reopens the versions flow for the
 * same appliance. The clear comes first so that the retry runs without the old session.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class VersionsRelogCallback implements CommonDialog.ResultListener {

    private final VersionsTask task;

    VersionsRelogCallback(VersionsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.task.fragment.clearSession();
        this.task.fragment.openVersions(this.task.applianceId);
    }
}
