/*
 * Dialog callback chosen by LoadSettingTask for the server codes shown under the left-appliance
 * title; confirming logs the user out through the application singleton.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Dialog;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.dialog.CommonDialog;

class LoadErrorLogoutListener implements CommonDialog.ResultListener {
    final LoadSettingTask task;

    LoadErrorLogoutListener(LoadSettingTask task) {
        this.task = task;
    }

    @Override
    public void onConfirm(Dialog dialog) {
        EoliaApplication.getInstance().logout();
    }

    @Override public void onResult(boolean result) {}
}
