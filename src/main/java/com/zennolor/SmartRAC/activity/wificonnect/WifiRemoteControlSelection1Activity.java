/*
 * Offers the first choice in the remote-control selection: optionA opens
 * WifiRemoteControlSelection2Activity and optionB opens WifiRemoteControlSelection4Activity.
 * Nothing is stored before moving on, so the type is set on the screens that follow.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

/**
 * Androidアプリ：『リモコン選択（1）』クラス
 *
 */
public class WifiRemoteControlSelection1Activity extends BaseActivity {

    private final static String TAG = WifiRemoteControlSelection1Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // On a restart, the option listeners are never attached.
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(2131822311));

        // ヘッダー・フッター設定
        setHeaderIcon(2131624304);

        // 選択ボタン設定
        setupOptionClicks();

        Logger.log(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        // Adds nothing to BaseActivity's onResume.
        super.onResume();
    }

    @Override
    protected int getBaseLayoutId() {

        Logger.log(TAG, "getBaseLayoutId");

        return 2131493002;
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
     * 選択ボタンのクリック設定
     */
    private void setupOptionClicks() {

        // Both ids have to exist in the layout from getBaseLayoutId, or the setOnClickListener
        // calls below throw a NullPointerException.
        View optionA = findViewById(R.id.optionA);

        View optionB = findViewById(R.id.optionB);

        optionA.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(WifiRemoteControlSelection1Activity.this, WifiRemoteControlSelection2Activity.class);
                startActivity(intent);
            }
        });

        optionB.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(WifiRemoteControlSelection1Activity.this, WifiRemoteControlSelection4Activity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Passes a click on a child on to its parent through performClick, so the parent's own
     * listener handles it. The cast assumes the parent is a View.
     */
    DebouncedClickListener parentClickListener = new DebouncedClickListener() {
        @Override
        public void onDebouncedClick(View view) {
            ((View) view.getParent()).performClick();
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
