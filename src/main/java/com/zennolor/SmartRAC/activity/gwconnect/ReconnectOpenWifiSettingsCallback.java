/*
 * Dialog callback whose confirm action opens the wifi top flow from the reconnect screen's
 * activity; onResult has no effect.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.dialog.CommonDialog;

import app.api2.StartupNavigator;

class ReconnectOpenWifiSettingsCallback implements CommonDialog.ResultListener {
    final ReconnectFetchAirconListTask task;

    ReconnectOpenWifiSettingsCallback(ReconnectFetchAirconListTask task) {
        this.task = task;
    }
    @Override
    public void onResult(boolean positive) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.openWifiTop(task.activity);
    }
}
