/*
 * Lets the user pick remote type A, B or D and records the choice in the application singleton's
 * remoteControlType, which later screens read when drawing. A and B go through selectRemoteType to
 * WifiRemoteControlActivity for confirmation. D stores its value directly and opens
 * WifiScanConnectionPreparationActivity, skipping that screen.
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
public class WifiRemoteControlSelection2Activity extends BaseActivity {

    private final static String TAG = WifiRemoteControlSelection2Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // On a restart, no type button gets a listener.
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(2131822311));

        // ヘッダー・フッター設定
        setHeaderIcon(2131624304);

        // リモコンタイプA押下
        findViewById(R.id.remote_control_type_a).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The value is stored inside selectRemoteType before the new screen starts; these
                // log lines run after startActivity has been called.
                selectRemoteType("REMOTE_CONTROL_TYPE_A");
                Logger.log(TAG, "リモコン選択画面のタイプAボタンを押下");
                Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_Aを格納");
            }
        });

        // リモコンタイプB押下
        findViewById(R.id.remote_control_type_b).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                selectRemoteType("REMOTE_CONTROL_TYPE_B");
                Logger.log(TAG, "リモコン選択画面のタイプBボタンを押下");
                Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_Bを格納");
            }
        });

        // リモコンタイプD押下
        findViewById(R.id.remote_control_type_d).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Set before startActivity, so the scan preparation screen finds D already stored.
                EoliaApplication.getInstance().remoteControlType = "REMOTE_CONTROL_TYPE_D";
                Logger.log(TAG, "リモコン選択画面のタイプDボタンを押下");
                Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_Dを格納");
                Intent intent = new Intent(WifiRemoteControlSelection2Activity.this, WifiScanConnectionPreparationActivity.class);
                startActivity(intent);
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {

        Logger.log(TAG, "getBaseLayoutId");

        return 2131493003;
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

    /**
     * リモコンタイプ選択後の起動画面
     * @param selectedType リモコンタイプの種類
     */
    private void selectRemoteType(String selectedType) {
        // Overwrites any earlier choice, so going back and picking again replaces it.
        // WifiRemoteControlActivity's older-type branch draws A and B with its default title, note
        // and icon.
        EoliaApplication.getInstance().remoteControlType = selectedType;
        // 遷移
        Intent intent = new Intent(this, WifiRemoteControlActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
