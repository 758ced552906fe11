/*
 * Confirm handler for room-monitor error dialogs: confirming sends the host activity a back press,
 * and onResult does nothing.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RoomMonitorBackCallback implements CommonDialog.ResultListener {

    private final RoomMonitorTask task;

    RoomMonitorBackCallback(RoomMonitorTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.task.fragment.getActivity().onBackPressed();
    }
}
