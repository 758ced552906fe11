/*
 * Confirm handler for version-fetch errors that starts the logoff activity and finishes the
 * current host activity.
 */
package aircon.control;

import android.app.Dialog;
import android.content.Intent;

import com.zennolor.SmartRAC.activity.login.LogoffActivity;

import app.dialog.CommonDialog;

class VersionsLogoffCallback implements CommonDialog.ResultListener {

    private final VersionsTask task;

    VersionsLogoffCallback(VersionsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        Intent intent = new Intent(this.task.fragment.baseActivity, LogoffActivity.class);
        // Together these flags start logoff as the root of a fresh task, clearing any activities
        // already in that task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        this.task.fragment.startActivity(intent);
        this.task.fragment.baseActivity.finish();
    }
}
