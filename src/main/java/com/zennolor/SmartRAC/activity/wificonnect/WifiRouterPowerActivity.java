/*
 * Shows a static screen with the back button visible and a header title from resources. Its one
 * wired button only finishes the activity and returns to whichever screen launched it; nothing is
 * read or stored.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

public class WifiRouterPowerActivity extends BaseActivity {
    private static final String TAG = "WifiRouterPowerActivity";

    /**
     * @see BaseActivity#getBaseLayoutId
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.info(TAG, "getBaseLayoutId");
        return 2131493013;
    }

    /**
     * @see BaseActivity#getCustomActionBarLayout
     */
    @Override
    public int getCustomActionBarLayout() {
        Logger.info(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }

    /**
     * @see BaseActivity#onCreate
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.info(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // Returns early when the app is restarting, so the click listener is never attached.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // タイトル
        setHeaderTitle("");
        // 戻るボタン
        setBackButtonVisible(true);

        setHeaderTitle(2131624422);

        // クリック -> 後退
        findViewById(2131296494).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {// 戻るボタン
                finish();    // back
            }
        });
        Logger.info(TAG, "onCreate END");
    }
}
