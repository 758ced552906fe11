/*
 * Positive-button listener for two gateway HTTP error codes. On confirm it opens the main screen
 * if the app reports an air conditioner, otherwise the Wi-Fi start screen; onResult is empty.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.auth.AppUtils;

import app.dialog.CommonDialog;

import app.api2.StartupNavigator;

class OpenSettingsCallback implements CommonDialog.ResultListener {
    final FetchAirconListTask task;

    OpenSettingsCallback(FetchAirconListTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean confirmed) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (new AppUtils().hasAircon()) {
            StartupNavigator.openMain(task.activity);
        } else {
            StartupNavigator.openWifiTop(task.activity);
        }
    }
}
