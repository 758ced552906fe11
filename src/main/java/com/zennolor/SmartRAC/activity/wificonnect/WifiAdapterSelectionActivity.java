/*
 * Hosts the Wi-Fi adapter selection step by placing a SetupChoiceFragment into the activity's
 * fragment container, under a setup header and the setup action bar.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.os.Bundle;

import app.auth.AppUtils;
import app.setup.SetupChoiceFragment;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

/**
 * Wi-Fiアダプター選択画面
 * Wi-Fi Adapter Selection Screen
 */
public class WifiAdapterSelectionActivity extends BaseActivity {
    private final static String TAG = "WifiAdapterSelectionActivity";

    private SetupChoiceFragment adapterFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if(AppUtils.restartAppIfNeeded(this))return;

        // The header is set twice through two overloads: once with the title string and once with
        // the header image resource.
        setHeaderTitle(getString(R.string.wifi_setup_device));
        setHeaderTitle(R.mipmap.profileaction_bar_ac_setup);

        getSupportFragmentManager();

        // replace removes whatever fragment sits in R.id.fragment, so when onCreate runs again
        // after recreation a fresh SetupChoiceFragment takes the place of any restored one.
        adapterFragment = new SetupChoiceFragment();
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment, adapterFragment)
                .commit();

        Logger.debug(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId () {
        Logger.debug(TAG, "getBaseLayoutId");
        return R.layout.activity_adapter_selection;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        return R.layout.custom_action_bar_setup;
    }
}
