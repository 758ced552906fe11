/*
 * OK listener for a failed settings send tagged NETWORK_ERROR_MY_AIRCON_SETTING. Confirming
 * reloads the operation token stored for the appliance into the same request and sends it again
 * through sendCustomSettings, which shows a new dialog and task. A false result hides the progress
 * overlay.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;
import android.view.View;

import app.cache.AppPrefs;

import app.dialog.CommonDialog;

class ResendWithTokenCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    ResendWithTokenCallback(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean b) {

        if (!b) {
            task.activity.progressView.setVisibility(View.GONE); // プログレス非表示
        }

    }

    /**
     * 設定を再送信する
     * 
     * @param dialog
     */
    @Override
    public void onConfirm(Dialog dialog) {
        task.request.setOperation_token(AppPrefs.loadOperationTokenList(task.activity,task.request.getApplianceId())); // パラメータにトークンを設定
        task.activity.sendCustomSettings(task.request);
    }

}
