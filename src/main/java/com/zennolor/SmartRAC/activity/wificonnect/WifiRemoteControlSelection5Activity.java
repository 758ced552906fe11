/*
 * Second stage for the FG choice, where the user picks type F or type G. Each button handler
 * writes its type string into the application-wide remoteControlType field and then starts a
 * different screen. F goes to WifiScanConnectionPreparationActivity and G goes to
 * WifiRemoteControlActivity. As on the previous screen, an early return after the restart check
 * skips header and listener setup.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanConnectionPreparationActivity;

import app.api2.DebouncedClickListener;

import logging.Logger;

public class WifiRemoteControlSelection5Activity 
	extends BaseActivity {

	private static final String TAG
		= WifiRemoteControlSelection2Activity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {

    	Logger.log(TAG, "onCreate START");

    	super.onCreate(savedInstanceState);
        // If the app is restarting, returning here means neither type button gets a listener.
        if (AppUtils.restartAppIfNeeded(this)) return;

        // ActionBarタイトル設定
        String title = this.getString(R.string.connectionRemoteControl);
        setHeaderTitle(title);

        setHeaderIcon(2131624304);

        // ---- ビュー参照の取得・イベント設定 ----
        // タイプFボタン押下
        View typeFButton = this.findViewById(R.id.type_f_button);
        typeFButton.setOnClickListener(
        		new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(final View v) {
                    	// Both handlers only forward to protected methods, so a subclass can
                    	// override selectTypeF or selectTypeG to change the outcome.
                    	selectTypeF();
                    }
                }
        );

        // タイプGボタン押下
        View typeGButton = this.findViewById(R.id.type_g_button);
        typeGButton.setOnClickListener(
        		new DebouncedClickListener() {
                    @Override
                    public void onDebouncedClick(final View v) {
                    	selectTypeG();
                    }
                }
        );

    	Logger.log(TAG, "onCreate END");
	}

    @Override
    protected int getBaseLayoutId() {

    	Logger.log(TAG, "getBaseLayoutId");

        // This screen uses its own base layout variant, which must contain type_f_button and
        // type_g_button or the setOnClickListener calls above fail.
        return R.layout.activity_base_base_fg;
    }

    @Override
    public int getCustomActionBarLayout() {

    	Logger.log(TAG, "getCustomActionBarLayout");

        return R.layout.activity_action_bar;
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void navigateBack() {

        super.navigateBack();
    }

    protected void selectTypeF() {

        // リモコンタイプ選択画面のタイプ選択用データを内部領域(キャッシュ)に保存
        String sRRemoteControlType =
        		"REMOTE_CONTROL_TYPE_F";
        // Overwrites any type stored earlier, for example TYPE_H from a previous pass through
        // Selection4.
        EoliaApplication.getInstance().remoteControlType = sRRemoteControlType;

       	Logger.log(TAG, "リモコン選択5画面のタイプFボタンを押下");
       	Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_Fを格納");

        Intent i = new Intent(WifiRemoteControlSelection5Activity.this,
        		WifiScanConnectionPreparationActivity.class);


        startActivity(i);
	}


	protected void selectTypeG() {

        // リモコンタイプ選択画面のタイプ選択用データを内部領域(キャッシュ)に保存
        String sRRemoteControlType =
        		"REMOTE_CONTROL_TYPE_G";
        EoliaApplication.getInstance().remoteControlType = sRRemoteControlType;

       	Logger.log(TAG, "リモコン選択5画面のタイプGボタンを押下");
       	Logger.log(TAG, "内部領域(キャッシュ)でリモコンタイプにTYPE_Gを格納");

        // Unlike type F, type G skips the scan-preparation screen and goes straight to
        // WifiRemoteControlActivity.
        Intent i = new Intent(WifiRemoteControlSelection5Activity.this,
	    		WifiRemoteControlActivity.class);

        startActivity(i);
	}


}
