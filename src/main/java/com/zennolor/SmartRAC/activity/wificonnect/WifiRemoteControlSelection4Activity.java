/*
 * Screen where the user picks one of three remote-control types (FG, CE or H), each leading to a
 * different next screen. FG opens Selection5 and CE opens Selection3, and neither writes the
 * shared type value. H first stores "REMOTE_CONTROL_TYPE_H" in the application-wide
 * remoteControlType field and then opens Selection6. In onCreate, header setup and every listener
 * registration happen only after the restart check passes. Text and image views inside the two
 * step rows pass their clicks up to their parent view through one shared listener.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.api2.DebouncedClickListener;

import logging.Logger;

public class WifiRemoteControlSelection4Activity 
	extends BaseActivity {

	private static final String TAG
		= WifiRemoteControlSelection2Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	Logger.log(TAG, "onCreate START");

    	super.onCreate(savedInstanceState);
        // Returning here skips all view lookups and listener setup, so the screen keeps no button
        // handlers in that case.
        if (AppUtils.restartAppIfNeeded(this)) return;

        // ActionBarタイトル設定
        String title = this.getString(R.string.connectionRemoteControl);
        setHeaderTitle(title);

        setHeaderIcon(2131624304);

        // ---- ビュー参照の取得・イベント設定 ----
        View typeFgButton = this.findViewById(R.id.type_fg_button);
        // A button id missing from the layout makes findViewById return null, and this call would
        // then throw NullPointerException.
        typeFgButton.setOnClickListener(
        		new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(final View v) {
                    	// タイプFGボタン押下
                    	openTypeFgScreen();
                    }
                }
        );

        View typeCeButton = this.findViewById(R.id.type_ce_button);
        typeCeButton.setOnClickListener(
        		new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(final View v) {
                    	// タイプCEボタン押下
                    	openTypeCeScreen();
                    }
                }
        );

        View typeHButton = this.findViewById(R.id.type_h_button);
        typeHButton.setOnClickListener(
        		new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(final View v) {
                    	// タイプHボタン押下
                    	openTypeHScreen();
                    }
                }
        );

        // 子ビューのクリック時に親ビューのクリックを発行する
        findViewById(R.id.relativeStep1).setOnClickListener(parentClickListener);
        // parentClickListener is a field initialised when the instance is built, before onCreate
        // runs, so it is already non-null here.
        findViewById(R.id.textStep1).setOnClickListener(parentClickListener);
        findViewById(R.id.image1).setOnClickListener(parentClickListener);
        findViewById(R.id.relativeStep2).setOnClickListener(parentClickListener);
        findViewById(R.id.textStep2).setOnClickListener(parentClickListener);
        findViewById(R.id.image2).setOnClickListener(parentClickListener);

    	Logger.log(TAG, "onCreate END");
	}

    @Override
    protected int getBaseLayoutId() {

    	Logger.log(TAG, "getBaseLayoutId");

        return R.layout.activity_base_base;
    }

    @Override
    public int getCustomActionBarLayout() {

    	Logger.log(TAG, "getCustomActionBarLayout");

        return R.layout.activity_action_bar;
    }

    @Override
    public void onBackPressed() {

        // This only delegates, so back handling is exactly the BaseActivity behaviour.
        super.onBackPressed();
    }

    @Override
    protected void navigateBack() {

        super.navigateBack();
    }

    // ======================== PRIVATE FUNCTION ========================
    DebouncedClickListener parentClickListener
    			= new DebouncedClickListener() {
    				// getParent returns a ViewParent, so the cast throws ClassCastException if the
    				// parent is not a View. performClick then runs whatever click listener the
    				// parent has. relativeStep1 and relativeStep2 use this listener too, so a
    				// click on them is forwarded one level further up.
    				@Override
    				public void onDebouncedClick(final View v) {
    					((View) v.getParent()).performClick();
    				}
    			};

	/**
	 * Type CE leaves EoliaApplication.remoteControlType untouched, so any value stored by an
	 * earlier selection is still there.
	 */
	private void openTypeCeScreen() {

       	Logger.log(TAG, "リモコン選択画面のタイプCEボタンを押下");

        Intent i = new Intent(WifiRemoteControlSelection4Activity.this,
        					  WifiRemoteControlSelection3Activity.class);

        startActivity(i);
	}

	/**
	 * FG is a two-way choice, and the type string is written only after Selection5 resolves it to
	 * F or G.
	 */
	private void openTypeFgScreen() {

       	Logger.log(TAG, "リモコン選択画面のタイプFGボタンを押下");

        Intent i = new Intent(WifiRemoteControlSelection4Activity.this,
        					  WifiRemoteControlSelection5Activity.class);

        startActivity(i);
	}

	private void openTypeHScreen() {

        // リモコンタイプ選択画面のタイプ選択用データを内部領域(キャッシュ)に保存
        String sRRemoteControlType =
        		"REMOTE_CONTROL_TYPE_H";
        // The type is stored before startActivity, so the value is in place when the next screen
        // starts. Because it is a single shared field, a later selection overwrites it.
        EoliaApplication.getInstance().remoteControlType = sRRemoteControlType;

       	Logger.log(TAG, "リモコン選択4画面のタイプHボタンを押下");
       	Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_Hを格納");

        Intent i = new Intent(WifiRemoteControlSelection4Activity.this,
							  WifiRemoteControlSelection6Activity.class);

        startActivity(i);
	}

}
