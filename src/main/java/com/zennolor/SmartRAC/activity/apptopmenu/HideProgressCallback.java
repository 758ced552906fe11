/*
 * Fallback OK listener for SendSettingsTask HTTP codes that it does not list. Confirming only
 * hides the activity's progress overlay, since catchException has already asked the progress
 * dialog to dismiss.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;
import android.view.View;

import app.dialog.CommonDialog;

class HideProgressCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    HideProgressCallback(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean b) {

    }

    
    @Override
    public void onConfirm(Dialog dialog) {
        task.activity.progressView.setVisibility(View.GONE);
    }

}
