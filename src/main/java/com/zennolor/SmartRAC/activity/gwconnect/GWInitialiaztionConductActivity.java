package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import logging.Logger;

/**
 * Tells the user to initialize the gateway, then moves on to the device list.
 */
public class GWInitialiaztionConductActivity extends BaseActivity {
    private static final String TAG = GWInitialiaztionConductActivity.class.getSimpleName();

    /**
     * The code is the entry point for this activity.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        //アプリの再起動要否判定
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        setHeaderTitle(getString(2131821424));

        // 「次の画面」ボタン
        this.findViewById(2131296430).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished here, so Back from the device list returns to it.
                Intent intent = new Intent(GWInitialiaztionConductActivity.this, MyDeviceActivity.class);
                startActivity(intent);
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    /**
     * This method is called when button is tapped of hardware.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }

    /**
     * get the base layout id
     *
     * @return int base layout id
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492929;
    }

    /**
     * Set custom action bar layout used.
     *
     * @return the layout id of action bar layout
     */
    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }

}
