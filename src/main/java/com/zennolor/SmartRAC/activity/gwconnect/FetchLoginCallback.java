/*
 * Positive-button action that the fetch task sets for one HTTP error code. On confirm it reads the
 * application's isLoginRequired flag: if set, it calls StartupNavigator.openLogoff, otherwise
 * openTop. onResult ignores the button result.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;

import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.dialog.CommonDialog;

class FetchLoginCallback implements CommonDialog.ResultListener {
    private final ConnectAirconFetchTask task;
    
    FetchLoginCallback(ConnectAirconFetchTask taskToUse) {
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
