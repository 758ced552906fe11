/*
 * Positive-button action that the conduct task sets for two HTTP error codes. On confirm it checks
 * the application's isLoginRequired flag: if set, it calls StartupNavigator.openLogoff, otherwise
 * openTop. onResult ignores the button result.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.dialog.CommonDialog;

class ConnectLoginCallback implements CommonDialog.ResultListener {
    private final ConnectConductTask task;

    ConnectLoginCallback(ConnectConductTask taskToUse) {
        task = taskToUse;
    }

    @Override
    public void onResult(boolean isPositive) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        if (com.zennolor.SmartRAC.activity.EoliaApplication.getInstance().isLoginRequired) {
            StartupNavigator.openLogoff(
                    task.activity
            );
        } else {
            StartupNavigator.openTop(
                    task.activity
            );
        }
    }
};
