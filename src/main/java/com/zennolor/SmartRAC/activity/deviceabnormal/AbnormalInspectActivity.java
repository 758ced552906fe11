/*
 * Shows the abnormal-inspection start screen. Tapping the start view opens the confirmation
 * screen. The layout and action bar come from the two overrides that the base activity asks for.
 */
package com.zennolor.SmartRAC.activity.deviceabnormal;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

public class AbnormalInspectActivity extends BaseActivity {
    private static final String TAG = AbnormalInspectActivity.class.getSimpleName();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);
        // If the app must be restarted, the method returns here, so the title and the click
        // listener are never set up on this instance.
        if (AppUtils.restartAppIfNeeded(this)) return;

        super.setHeaderTitle(getString(R.string.abnormal_inspect));

        findViewById(R.id.minimalViewStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap starts a new confirmation activity, and this screen stays on the back
                // stack.
                startActivity(new Intent(AbnormalInspectActivity.this, AbnormalInspectConfirmActivity.class));
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.abnormal_inspect;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.activity_custom_action_bar;
    }
}
