/*
 * Shows the steps to prepare for a scan connection, using a separate layout for remote-control
 * type J. The next button opens the QR code explanation screen without finishing this one, so Back
 * returns here.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * WiFi接続を行う屏幕の一つで、スキャン接続の準備画面活動クラス
 */
public class WifiScanConnectionPreparationActivity extends BaseActivity {
    private static final String TAG = WifiScanConnectionPreparationActivity.class.getSimpleName();

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        String type = AppUtils.getStoredValue();
        // Only type J has its own layout; every other type uses the default.
        if (type.equals("REMOTE_CONTROL_TYPE_J")) {
            return 2131493016;
        }

        return 2131493015;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before the header and button are set up when the app is restarting.
        if (AppUtils.restartAppIfNeeded(this)) { return; }

        /** ヘッダーを変更 */
        setHeaderTitle(getString(2131822311));
        /** 左のbackアイコンを変更 */
        setHeaderIcon(2131624304);

        findViewById(R.id.next_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                startActivity(new Intent(WifiScanConnectionPreparationActivity.this, WifiQRCodeExplanationActivity.class));
            }
        });

    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        return 2131493304;
    }

}
