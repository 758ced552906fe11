/*
 * Positive-button action that the conduct task sets for one HTTP error code. Confirming opens the
 * top screen through StartupNavigator, and onResult ignores the button result.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.api2.StartupNavigator;
import app.dialog.CommonDialog;

class ConnectSettingsCallback implements CommonDialog.ResultListener {
    private final ConnectConductTask task;

    ConnectSettingsCallback(ConnectConductTask taskToUse) {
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
