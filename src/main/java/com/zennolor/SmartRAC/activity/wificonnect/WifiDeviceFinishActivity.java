/*
 * Shows the end of a connection setup and sends the user onward from there. An INTENT_GW_AIRCON
 * extra, read before super.onCreate, selects the gateway or plain header image and action bar. The
 * back button and the back arrow are both disabled, so the finish button is the way forward. It
 * opens the Wi-Fi top screen when AppUtils reports no air conditioner, and the main screen
 * otherwise.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.os.Bundle;
import android.view.View;

import app.api2.StartupNavigator;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

/**
 * 接続設定完了画面
 * Connection setting completion screen
 */
public class WifiDeviceFinishActivity extends BaseActivity {
    private final static String TAG = "WifiDeviceFinishActivity";
    /**
     * Defaults to false when the extra is missing; getCustomActionBarLayout also reads it, so it
     * is set before super.onCreate.
     */
    boolean isGwAircon;
    private String nextPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        isGwAircon = getIntent().getBooleanExtra("INTENT_GW_AIRCON", false);
        super.onCreate(savedInstanceState);
        if(AppUtils.restartAppIfNeeded(this))return;

        if (!isGwAircon) {
            setHeaderTitle(R.mipmap.finishaction_bar);
        } else {
            setHeaderTitle(R.mipmap.ghfinishaction_bar);
        }

        setBackButtonVisible(false); //レイアウト-左矢印の削除  // Remove left arrow
        setupNextButton();
        loadNextPage();
        Logger.debug(TAG, "onCreate END");
    }

    /**
     * 次画面ボタン処理
     * Next screen button processing
     */
    private void setupNextButton() {
        findViewById(R.id.bt_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check runs at tap time rather than at creation, so it reflects the
                // registration state when the user leaves.
                if(!new AppUtils().hasAircon()){//NO REGISTERED APPLIANCE
                    StartupNavigator.openWifiTop(WifiDeviceFinishActivity.this);
                } else {
                    StartupNavigator.openMain(WifiDeviceFinishActivity.this);
                }
            }
        });
    }
    @Override
    public void onBackPressed() {
        // Block Back Button (Do Nothing)
    }

    @Override
    protected int getBaseLayoutId () {
        Logger.debug(TAG, "getBaseLayoutId");
        return R.layout.activity_wifi_device_finish;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        if (!isGwAircon) {
            return R.layout.custom_action_bar_wrapper;
        } else {
            return R.layout.custom_action_bar_wrapper_gw;
        }
    }

    /**
     *  次画面PATH元の保存取り出し
     *  Next screen PATH original save extraction
     */
    private void loadNextPage() {
        // nextPage stays null when the intent has no extras or no next_page entry.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            nextPage = bundle.getString("next_page");
        }
    }

    @Override
    protected void refreshScreen() {
        super.refreshScreen();
    }
}
