/*
 * Negative-button action for the conduct task. Confirming opens the gateway list and finishes the
 * conduct screen, so going back does not return to it.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;
import android.content.Intent;

import app.dialog.CommonDialog;

class ConnectListCallback implements CommonDialog.ResultListener {
    private final ConnectConductTask task;
    
    ConnectListCallback(ConnectConductTask taskToUse) {
        task = taskToUse;
    }
    
    @Override
    public void onResult(boolean isPositive) {
    }

    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.startActivity(new Intent(task.activity, GWListActivity.class));
        task.activity.finish();
    }
};
