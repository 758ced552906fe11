/*
 * Positive-button listener for one gateway HTTP error code. Confirming opens the Wi-Fi start
 * screen for the task's activity, and onResult does nothing.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

import app.api2.StartupNavigator;

class OpenWifiSettingsCallback implements CommonDialog.ResultListener {
    final FetchAirconListTask task;

    OpenWifiSettingsCallback(FetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean confirmed) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.openWifiTop(task.activity);
    }
}
