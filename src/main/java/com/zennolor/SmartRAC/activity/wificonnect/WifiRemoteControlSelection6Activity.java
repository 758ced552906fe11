/*
 * Setup-step screen reached after choosing type H. It shows a SetupStepFragment in
 * R.id.frameLayout and keeps a reference to it in a field.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import app.setup.SetupStepFragment;

import logging.Logger;

public class WifiRemoteControlSelection6Activity
	extends BaseActivity {

	private static final String TAG
		= WifiRemoteControlSelection6Activity.class.getSimpleName();

	/** セットアップフラグメント */
	private SetupStepFragment fragment;

	@Override
    protected void onCreate(Bundle savedInstanceState) {

    	Logger.log(TAG, "onCreate START");

    	super.onCreate(savedInstanceState);
        // Returning here means no fragment is created or attached.
        if (AppUtils.restartAppIfNeeded(this)) return;

        // ActionBarタイトル設定
        String title = this.getString(R.string.connectionRemoteControl);
        setHeaderTitle(title);

		setHeaderIcon(2131624304);

		// フラグメント設定
		FragmentManager fMan = this.getSupportFragmentManager();
		fragment = new SetupStepFragment();

		FragmentTransaction fTra = fMan.beginTransaction();
		// replace removes any fragment already in frameLayout. On recreation, a fresh
		// SetupStepFragment therefore replaces the one the fragment manager restored.
		fTra.replace(R.id.frameLayout, fragment);
		// commit is asynchronous, so the fragment is not yet attached when onCreate returns.
		fTra.commit();

    	Logger.log(TAG, "onCreate END");
	}

    @Override
    protected int getBaseLayoutId() {

    	Logger.log(TAG, "getBaseLayoutId");

        // This layout must contain R.id.frameLayout for the replace call to find its container.
        return R.layout.activity_base_base_none;
    }

    @Override
    public int getCustomActionBarLayout() {

    	Logger.log(TAG, "getCustomActionBarLayout");

        return R.layout.activity_action_bar;
    }

}
