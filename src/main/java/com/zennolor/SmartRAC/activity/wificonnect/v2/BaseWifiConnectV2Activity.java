/*
 * Base class for the v2 Wi-Fi connection screens. It cancels the SetupController when the app goes
 * to the background and calls returnToActivity on the next resume. Two flags carry state from
 * onStop to onResume: pendingReturn records a background stop. suppressReturn is set when
 * closeDialog handles a CommonDialog and skips both the cancel and the return for one stop/resume
 * cycle. onResume clears both flags at its end, whichever branch ran.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.os.Bundle;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.dialog.BaseDialogFragment;
import app.dialog.CommonDialog;
import app.dialog.MessageDialog;

import app.setup2.SetupController;

import logging.Logger;

public abstract class BaseWifiConnectV2Activity extends BaseActivity {

    private static final String logTag = BaseWifiConnectV2Activity.class.getSimpleName();

    private SetupController connectionManager;
    /**
     * Set only by closeDialog for a CommonDialog. It lasts until the next onResume, which clears
     * it.
     */
    private boolean suppressReturn = false;
    private boolean pendingReturn = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        connectionManager = SetupController.getInstance(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!suppressReturn) {
            if (pendingReturn) {
                pendingReturn = false;
                returnToActivity();
                // After routing back, a WifiScanConnectionProcedureActivity also restarts its
                // device setup with setupDevice(true).
                if (this instanceof WifiScanConnectionProcedureActivity) {
                    WifiScanConnectionProcedureActivity wifiScanConnectionProcedureActivity = (WifiScanConnectionProcedureActivity) this;
                    wifiScanConnectionProcedureActivity.setupDevice(true);
                }
            }
        }
        // Cleared on every resume, so a suppressed or consumed return never carries into a later
        // background stop.
        pendingReturn = false;
        suppressReturn = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Only a stop that happens while the app is in the background arms the return; a stop
        // caused by opening another screen of the app does nothing here.
        if (AppUtils.isAppInBackground(this)) {

            // アプリがバックグランド起動の場合はリターンアクティビティを設定
            pendingReturn = true;

            if (!suppressReturn) {
                connectionManager.cancel();
            }
        }
    }

    public void returnToActivity() {
        String currentMethod = "returnToActivity";

        Logger.log(logTag, currentMethod + " START" + this.getClass().getSimpleName());

        hideProgress();

        // The two target screens skip the lookup. Other screens ask the application for
        // WifiScanConnectionProcedureActivity when fixedSsidFlow is true and for
        // WifiFixedSSIDExplanationActivity otherwise.
        if (!(this instanceof WifiScanConnectionProcedureActivity ||
                this instanceof WifiFixedSSIDExplanationActivity)) {
            EoliaApplication eoliaApplication = EoliaApplication.getInstance();
            if (eoliaApplication.fixedSsidFlow) {
                eoliaApplication.findActivity(WifiScanConnectionProcedureActivity.class.getSimpleName());
            } else {
                eoliaApplication.findActivity(WifiFixedSSIDExplanationActivity.class.getSimpleName());
            }
        }

        Logger.log(logTag, currentMethod + " END");
    }

    public void closeDialog(BaseDialogFragment dialog)
    {
        final String currentMethod = "closeDialog";

        Logger.log(logTag, currentMethod + " START"+ ": " + dialog.getClass().getSimpleName());

        // MessageDialog and CommonDialog are left open here; only a CommonDialog also sets
        // suppressReturn, and any other dialog is dismissed.
        if(dialog instanceof MessageDialog){
            return;
        }
        if (dialog instanceof CommonDialog) {
            suppressReturn = true;
            return;
        }
        dialog.dismiss();

        Logger.log(logTag, currentMethod + " END");
    }
}
