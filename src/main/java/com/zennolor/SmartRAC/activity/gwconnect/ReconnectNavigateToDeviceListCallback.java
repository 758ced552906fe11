/*
 * Dialog callback whose confirm action opens the device list and finishes the reconnect screen;
 * onResult has no effect.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;
import android.content.Intent;

import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import app.dialog.CommonDialog;

class ReconnectNavigateToDeviceListCallback implements CommonDialog.ResultListener {
    final ReconnectFetchAirconListTask task;

    ReconnectNavigateToDeviceListCallback(ReconnectFetchAirconListTask task) {
        this.task = task;
    }
    @Override
    public void onResult(boolean positive) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        // The task's activity serves as the context and is the screen being finished.
        Intent intent = new Intent(task.activity, MyDeviceActivity.class);
        task.activity.startActivity(intent);
        task.activity.finish();
    }
}
