/*
 * Confirm handler for room-monitor error dialogs that reopens the room monitor for the same
 * appliance ID the failed task used.
 */
package aircon.control;

import android.app.Dialog;

import app.dialog.CommonDialog;

class RoomMonitorReloadCallback implements CommonDialog.ResultListener {

    private final RoomMonitorTask task;

    RoomMonitorReloadCallback(RoomMonitorTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean cancelable) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        this.task.fragment.openRoomMonitor(this.task.applianceId);
    }
}
