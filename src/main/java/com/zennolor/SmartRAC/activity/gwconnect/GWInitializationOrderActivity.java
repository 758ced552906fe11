package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

/**
 * Explains the order of the initialization steps before gateway registration.
 */
public class GWInitializationOrderActivity extends BaseActivity {
    private static final String TAG = GWInitializationOrderActivity.class.getSimpleName();

    /**
     * The code is the entry point for this activity.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        if(AppUtils.restartAppIfNeeded(this)){
            return;
        }

        // The title is set from a resource ID instead of a string.
        setHeaderTitle(2131624028);

        initView();

        Logger.log(TAG, "onCreate END");
    }

    /**
     * get the base layout id
     * @return int base layout id
     */
    @Override
    protected int getBaseLayoutId(){
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492930;
    }

    /**
     * Set custom action bar layout used.
     * @return the layout id of action bar layout
     */
    @Override
    public int getCustomActionBarLayout(){
        Logger.log(TAG, "getCustomActionBarLayout");
        return 2131493306;
    }

    /**
     * 画面表示の初期化を行う
     */
    private void initView(){
        Logger.log(TAG, "initView START");
        findViewById(2131296430).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen stays on the back stack, so Back from registration returns here.
                Intent intent = new Intent(GWInitializationOrderActivity.this, GWRegisterActivity.class);
                startActivity(intent);
            }
        });

        Logger.log(TAG, "initView END");
    }

    /**
     * This method is called when action button is tapped.
     */
    @Override
    public void onBackPressed(){
        super.onBackPressed();
    }

    @Override
    protected void navigateBack(){
        super.navigateBack();
    }
}
