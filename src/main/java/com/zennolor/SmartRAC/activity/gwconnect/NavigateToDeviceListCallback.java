/*
 * Dialog listener set by FetchAirconListTask for one ApiException code. Confirming opens the
 * device list and finishes the conduct activity; onResult does nothing.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;
import android.content.Intent;

import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import app.dialog.CommonDialog;

class NavigateToDeviceListCallback implements CommonDialog.ResultListener {
    final FetchAirconListTask task;

    NavigateToDeviceListCallback(FetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean confirmed) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        Intent intent = new Intent(task.activity, MyDeviceActivity.class);
        task.activity.startActivity(intent);
        // Finishing removes the conduct screen from the back stack.
        task.activity.finish();
    }
}
