/*
 * Shows the inspection-move screen with the inspection header title. Its start view gets a click
 * listener with an empty body, so this class starts no other screen from it.
 */
package com.zennolor.SmartRAC.activity.deviceabnormal;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

public class InspectMoveActivity extends BaseActivity {
    private static final String TAG = InspectMoveActivity.class.getSimpleName();

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);
        // An early return on restart leaves the header and listener unset for this instance.
        if (AppUtils.restartAppIfNeeded(this)) return;

        super.setHeaderTitle(getString(R.string.inspection_header));

        // The empty listener still makes the start view clickable, so taps are consumed without
        // effect.
        findViewById(R.id.minimalViewStart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 何もしない
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        return R.layout.inspect_move;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.activity_custom_action_bar;
    }
}
