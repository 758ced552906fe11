/*
 * Shows a fixed instruction screen with one layout, header title, icon and action bar; its single
 * button returns to the previous screen.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

/**
 * Androidアプリ：『Wi-Fi初期設定（操作指示）』クラス
 */
public class WifiInitializationOrderActivity extends BaseActivity {

    private final static String TAG = WifiInitializationOrderActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // On a restart, neither the header nor the button is set up.
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(2131822311));

        // 画面設定
        setHeaderIcon(2131624304);

        // ボタンクリックリスナー設定
        setupBackButton();

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {

        Logger.log(TAG, "getBaseLayoutId");

        return 2131492993;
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
     *　次へボタンのクリック
     */
    private void setupBackButton() {

        // Despite the next_button id, the press goes through navigateBack, which here only calls
        // BaseActivity's version.
        findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateBack();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
