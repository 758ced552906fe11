/*
 * Dialog listener that FetchRoomMonitorTask sets for some ApiException codes; confirming triggers
 * the host activity's back press, and onResult does nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class BackPressedDialogCallback implements CommonDialog.ResultListener {
    final FetchRoomMonitorTask task;

    BackPressedDialogCallback(FetchRoomMonitorTask t) {
        task = t;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onConfirm(Dialog d) {
        task.fragment.hostActivity.onBackPressed();
    }
}
