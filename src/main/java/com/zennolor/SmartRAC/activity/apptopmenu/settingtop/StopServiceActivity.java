/*
 * First step of stopping the service. Cancel closes the screen, and next opens StopConfirmActivity
 * on top of it; that screen sends the actual stop request. Setup follows the same order as the
 * confirm screen: restart check, header title, hidden view, then listeners.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingtop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

public class StopServiceActivity extends BaseActivity
{
    private static final String stopServiceLogTag = "StopServiceActivity";

    private void initView()
    {
        Logger.debug(stopServiceLogTag, "initView START");

        findViewById(2131296477).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });

        // This screen is not finished, so backing out of StopConfirmActivity returns here.
        findViewById(2131296497).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(StopServiceActivity.this, StopConfirmActivity.class);
                StopServiceActivity.this.startActivity(intent);
            }
        });

        Logger.debug(stopServiceLogTag, "initView END");
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        Logger.debug(stopServiceLogTag, "onCreate START");

        super.onCreate(savedInstanceState);
        // Returns early when the app is being restarted, so no views are touched.
        if(AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        super.setHeaderTitle(getString(2131821973));
        // INVISIBLE hides the view and keeps its layout space.
        findViewById(2131296405).setVisibility(View.INVISIBLE);

        initView();

        Logger.debug(stopServiceLogTag, "onCreate END");
    }

    /**
     * Layout ids supplied to BaseActivity for inflating this screen.
     */
    @Override
    protected int getBaseLayoutId()
    {
        return 2131492972;
    }

    @Override
    public int getCustomActionBarLayout()
    {
        return 2131493305;
    }

}
