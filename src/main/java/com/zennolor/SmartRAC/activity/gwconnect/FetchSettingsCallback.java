/*
 * Set by the fetch task for one HTTP error code. onConfirm ignores the dialog it receives and only
 * passes the select activity to StartupNavigator.openTop, while onResult does nothing.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.api2.StartupNavigator;
import app.dialog.CommonDialog;

/**
 * Positive-button action that opens the top screen from the select screen.
 */
class FetchSettingsCallback implements CommonDialog.ResultListener {
    private final ConnectAirconFetchTask task;

    FetchSettingsCallback(ConnectAirconFetchTask taskToUse) {
        task = taskToUse;
    }

    @Override
    public void onResult(boolean isPositive) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        StartupNavigator.openTop(
                task.activity
        );
    }
};
