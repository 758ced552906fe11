/*
 * Shows a fixed AI air quality suggestion settings screen. The only way out is the toolbar back
 * button, which finishes the activity. The two base-class hooks at the end supply the content
 * layout and a back-style action bar.
 */
package com.zennolor.SmartRAC.activity.apptop;

import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import app.api2.DebouncedClickListener;

import logging.Logger;

public class AIAirQualitySettingConductMainActivity extends BaseActivity {

    private static final String TAG = "AIAirQualitySettingConductMainActivity";

    /**
     * Left empty so that the system back key or gesture does not leave this screen.
     */
    @Override
    public void onBackPressed() {
        // do nothing
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG,"onCreate START");

        super.onCreate(savedInstanceState);

        // When the helper reports a restart, the rest of setup is skipped and no views are
        // touched.
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(R.string.str_title_ai_air_quality_suggestion_settings_mc7_v6));
        setToolbarMenuVisible(false);
        findViewById(R.id.action_back).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        Logger.debug(TAG,"onCreate END");
    }

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG,"getBaseLayoutId");
        return R.layout.activity_ai_air_quality_setting_conduct_main;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG,"getCustomActionBarLayout");
        return R.layout.actionbar_back;
    }
}
