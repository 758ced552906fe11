/*
 * Dialog listener for FetchRoomMonitorTask's retry code; confirming reopens the detail view for
 * the task's room id, and onResult does nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RetryRoomFetchCallback implements CommonDialog.ResultListener {
    final FetchRoomMonitorTask task;

    RetryRoomFetchCallback(FetchRoomMonitorTask t) {
        task = t;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onConfirm(Dialog d) {
        task.fragment.openDetail(task.roomId);
    }
}
