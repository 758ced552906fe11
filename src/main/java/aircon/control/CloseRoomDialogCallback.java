package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

/**
 * Room-error listener: confirming closes the room view on the host activity.
 */
class CloseRoomDialogCallback implements CommonDialog.ResultListener {
    final FetchRoomMonitorTask task;

    CloseRoomDialogCallback(FetchRoomMonitorTask t) {
        task = t;
    }

    @Override
    public void onResult(boolean isOk) {
    }

    @Override
    public void onConfirm(Dialog d) {
        task.fragment.hostActivity.closeRoomView();
    }
}
