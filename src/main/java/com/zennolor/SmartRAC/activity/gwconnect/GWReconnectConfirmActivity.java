/*
 * Shows a confirmation screen with two choices: return to the device list or start the adapter
 * reconnection flow. onCreate sets the header title, hides the header back button and wires both
 * buttons. Each button starts the next screen and then finishes this one, so this screen is
 * removed from the back stack. The gateway product id arrives as an intent extra and is passed on
 * to GWAdapterConductActivity under a different extra key.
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
 * Screen asking whether to reconnect the gateway adapter
 */
public class GWReconnectConfirmActivity extends BaseActivity {

    /*
     *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
     * Constat
     *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
     */
    private static final String TAG = GWReconnectConfirmActivity.class.getSimpleName();

    /*
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    * Method
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    */

    /**
     * initView
     */
    private void initView() {
        Logger.log(TAG, "initView START");
        // Read once and captured by the reconnect listener below; if the extra is absent the value
        // is null, and that null is forwarded as is.
        String gatewayProductId = getIntent().getStringExtra("INTENT_GATEWAY_PRODUCT_ID");
        getIntent().getStringExtra("INTENT_APPLIANCE_ID");

        // Back to the device list
        findViewById(R.id.resetButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(GWReconnectConfirmActivity.this, MyDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        });

        // Reconnect the adapter
        findViewById(R.id.gwReconnectButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Intent intent = new Intent(GWReconnectConfirmActivity.this, GWAdapterConductActivity.class);
                // Forwarded under INTENT_GW_PRODUCT_ID, a different key from the
                // INTENT_GATEWAY_PRODUCT_ID this screen reads.
                intent.putExtra("INTENT_GW_PRODUCT_ID", gatewayProductId);
                startActivity(intent);

                finish();
            }
        });

        Logger.log(TAG, "initView END");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    /*
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    * Life Cycle
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    */

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // Kill App ?
        if (AppUtils.restartAppIfNeeded(this)) return;
        String title = getString(R.string.gw_reset_confirm_title);
        setHeaderTitle(title);
        // Only the header back button is hidden; the system back key still reaches onBackPressed,
        // which just defers to the base class.
        setBackButtonVisible(false);

        initView();

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        // Layout the base class inflates for this screen; it must contain resetButton and
        // gwReconnectButton or initView fails.
        return R.layout.activity_gw_reconnect_confirm;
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
