/*
 * Shows the abnormal-inspection confirmation screen with the same header title as the start
 * screen. Its end button gets a listener with an empty body, so tapping it starts nothing.
 */
package com.zennolor.SmartRAC.activity.deviceabnormal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

public class AbnormalInspectConfirmActivity extends BaseActivity {
    private static final String TAG = AbnormalInspectConfirmActivity.class.getSimpleName();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);
        // Returning early after a restart request skips the title and listener setup below.
        if (AppUtils.restartAppIfNeeded(this)) return;
        super.setHeaderTitle(getString(R.string.abnormal_inspect));

        // Setting even an empty listener makes the view clickable, so taps on it are consumed
        // here.
        findViewById(R.id.confirmEnd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 何もしない
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.abnormal_inspect_confirm;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.activity_custom_action_bar;
    }
}
