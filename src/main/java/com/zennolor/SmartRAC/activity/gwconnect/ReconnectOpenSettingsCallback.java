/*
 * Dialog callback whose confirm action leaves the reconnect flow. It goes to the main screen when
 * AppUtils reports an air conditioner, and otherwise to the wifi top flow; onResult has no effect.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.auth.AppUtils;

import app.dialog.CommonDialog;

import app.api2.StartupNavigator;

class ReconnectOpenSettingsCallback implements CommonDialog.ResultListener {
    final ReconnectFetchAirconListTask task;

    ReconnectOpenSettingsCallback(ReconnectFetchAirconListTask task) {
        this.task = task;
    }
    @Override
    public void onResult(boolean positive) {

    }

    @Override
    public void onConfirm(Dialog dialog) {
        AppUtils util = new AppUtils();
        // A fresh AppUtils instance decides the target screen.
        if (util.hasAircon()) {
            // エアコンリストあるから直接Topへ
            StartupNavigator.openMain(task.activity);
        } else {
            StartupNavigator.openWifiTop(task.activity);
        }
    }
}
