/*
 * Shows the final repair screen: a title and one button that opens the device list. Unlike the
 * reconnect confirmation screen, the button does not call finish and the intent has no flags, so
 * this screen stays on the back stack below the device list. setBackButtonVisible is not called
 * here, and back presses just defer to the base class.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import logging.Logger;

/**
 * Screen shown when the gateway repair is finished
 */
public class GWRepairConductActivity extends BaseActivity {

    /*
     *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
     * Constant
     *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
     */
    /** debug tag */
    private static final String TAG = GWRepairConductActivity.class.getSimpleName();

    /*
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    * Life Cycle
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    */

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // Kill App ?
        if (AppUtils.restartAppIfNeeded(this)) return;

        String title = getString(R.string.gw_remove_final_title);
        setHeaderTitle(title);

        // repairEndButton must exist in the base layout returned below, or this lookup yields null
        // and the call fails.
        findViewById(R.id.repairEndButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(GWRepairConductActivity.this,MyDeviceActivity.class);
                startActivity(intent);
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        // Layout the base class inflates for this screen.
        return R.layout.activity_gw_repair_conduct;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.action_bar_base;
    }

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }
}
