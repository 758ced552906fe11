/*
 * Positive-button action that the fetch task sets for a group of HTTP error codes. Confirming
 * opens the gateway list screen and, unlike the conduct variant, leaves the select screen running.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.CommonDialog;

class FetchListCallback implements CommonDialog.ResultListener {
    private final ConnectAirconFetchTask task;
    
    FetchListCallback(ConnectAirconFetchTask taskToUse) {
        task = taskToUse;
    }
    
    @Override
    public void onResult(boolean isPositive) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.startActivity(
            new Intent(task.activity, GWListActivity.class)
        );
    }
};
