/*
 * OK listener for SendSettingsTask's E-21291-00001, 01728 and 02005 to 02008 codes. Confirming
 * closes every activity above the main one through the application singleton, without setting a
 * result first.
 */
package com.zennolor.SmartRAC.activity.apptopmenu;

import android.app.Dialog;

import app.dialog.CommonDialog;
import com.zennolor.SmartRAC.activity.EoliaApplication;

class ReturnToParentCallback implements CommonDialog.ResultListener {

    final SendSettingsTask task;

    ReturnToParentCallback(SendSettingsTask task) {
        this.task = task;
    }

    @Override
    public void onResult(boolean b) {

    }

    /**
     * 「OK」ボタン押下
     * 
     * @param dialog
     */
    @Override
    public void onConfirm(Dialog dialog) {

        EoliaApplication.getInstance().finishActivitiesAboveMain();
    }

}
