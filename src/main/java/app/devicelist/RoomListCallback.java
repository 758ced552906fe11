/*
 * Receives the room-list JSON fetched by DeviceDetailTask and parses it into a MasterRoom. It
 * stores the result on the fragment and on the application singleton for reuse. When parsing
 * yields a non-null value, it builds the room dialog and refills the selected names.
 */
package app.devicelist;

import app.auth.JsonUtils;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.dialogEntity.MasterRoom;

import ka.JsonResultCallback;

class RoomListCallback implements JsonResultCallback {
    final DeviceDetailTask task;

    RoomListCallback(DeviceDetailTask task) {
        this.task = task;
    }

    @Override
    public void onValue(String body) {
        this.task.fragment.masterRoom = JsonUtils.fromJson(body, MasterRoom.class);
        EoliaApplication.getInstance().masterRoom = this.task.fragment.masterRoom;
        if (this.task.fragment.masterRoom != null) {
            this.task.fragment.buildRoomDialog();
            this.task.fragment.fillSelectedNames();
        }
    }
}
