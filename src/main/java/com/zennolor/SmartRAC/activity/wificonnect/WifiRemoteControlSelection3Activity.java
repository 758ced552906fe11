/*
 * Lets the user pick remote type E or C_2, storing the choice in the application singleton's
 * remoteControlType before leaving. E goes straight to WifiScanConnectionPreparationActivity. C_2
 * goes to WifiRemoteControlActivity, whose older-type branch groups C_2 with C_1.
 * WifiDeviceInstructionsActivity later reads the same field and draws C_2 and E alike.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanConnectionPreparationActivity;

import logging.Logger;

/**
 * Androidアプリ：『リモコン選択』クラス
 *
 */
public class WifiRemoteControlSelection3Activity extends BaseActivity {

    private final static String TAG = WifiRemoteControlSelection2Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // On a restart, neither type button gets a listener.
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(2131822311));

        // ヘッダー・フッター設定
        setHeaderIcon(2131624304);

        // リモコンタイプE押下
        findViewById(R.id.remote_control_type_e).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Stored before startActivity so the next screen sees E; unlike C_2, this choice
                // skips the confirmation screen.
                EoliaApplication.getInstance().remoteControlType = "REMOTE_CONTROL_TYPE_E";
                Logger.log(TAG, "リモコン選択画面のタイプEボタンを押下");
                Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_Eを格納");
                Intent intent = new Intent(WifiRemoteControlSelection3Activity.this, WifiScanConnectionPreparationActivity.class);
                startActivity(intent);
            }
        });

        // リモコンタイプC-2押下
        findViewById(R.id.remote_control_type_c_2).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Replaces any earlier type; the confirmation screen then shows the title, note
                // and icon it uses for C_1 as well.
                EoliaApplication.getInstance().remoteControlType = "REMOTE_CONTROL_TYPE_C_2";
                Logger.log(TAG, "リモコン選択画面のタイプCボタンを押下");
                Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_C_2を格納");
                Intent intent = new Intent(WifiRemoteControlSelection3Activity.this, WifiRemoteControlActivity.class);
                startActivity(intent);
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {

        Logger.log(TAG, "getBaseLayoutId");

        return 2131493004;
    }

    @Override
    public int getCustomActionBarLayout() {

        Logger.log(TAG, "getCustomActionBarLayout");

        return 2131493304;
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
