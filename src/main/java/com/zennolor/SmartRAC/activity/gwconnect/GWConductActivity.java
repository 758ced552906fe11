/*
 * Entry screen for gateway adapter connection. Its conduct button opens
 * RemoteOperationSettingActivity with APPLIANCE_TYPE set to 2, and this screen stays on the back
 * stack. The layout and custom action bar come from the overrides that the base activity asks for.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.wificonnect.RemoteOperationSettingActivity;

import app.api2.DebouncedClickListener;

import logging.Logger;

public class GWConductActivity extends BaseActivity {
    private static final String TAG = GWConductActivity.class.getSimpleName();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);
        // A restart request ends onCreate before the header and the button are set up.
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(R.string.gw_adapter_title));

        findViewById(R.id.gw_conduct_button).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                Intent intent = new Intent(GWConductActivity.this, RemoteOperationSettingActivity.class);
                // The appliance type is passed as an int extra, so the receiver must read it as an
                // int under the same key.
                intent.putExtra("APPLIANCE_TYPE", 2);
                startActivity(intent);
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return R.layout.gw_adapter_conduct_top;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.activity_custom_action_bar;
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }
}
