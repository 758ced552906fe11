/*
 * Shows a confirmation of the selected remote-control type before moving on to
 * WifiConnectConfirmActivity. Layout, action bar, header and view binding all branch on the
 * isSameOrNewer check of the stored value, and onResume redraws through the matching branch on
 * each return. The type G branch reads the application singleton's remoteControlType to choose a
 * picture and caption. The older branch maps that field to a code and fills the title, note and
 * icon bound in initViews.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

/**
 * Androidアプリ：『リモコン選択確認』クラス
 *
 */
public class WifiRemoteControlActivity extends BaseActivity {

    private final static String TAG = WifiRemoteControlActivity.class.getSimpleName();
    /**
     * These views are bound only when the type G check fails, and only showScreenBeforeTypeC reads
     * them.
     */
    ImageView iconView;
    TextView subtitleView;
    TextView noteView;
    TextView titleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // Stops before initViews when a restart is reported, so no listener is attached.
        if (AppUtils.restartAppIfNeeded(this)) return;

        // 画面設定
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            setHeaderTitle(getString(2131822312));
            setHeaderIcon(2131624306);

        } else {
            setHeaderTitle(2131624421);

        }

        initViews();

        Logger.log(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        super.onResume();

        // Redrawn on every resume, so a type changed on another screen shows when the user comes
        // back here.
        updateScreen();
    }

    @Override
    protected int getBaseLayoutId() {

        Logger.log(TAG, "getBaseLayoutId");

        // Returns one of two ids, matching the branch taken in onCreate and initViews.
        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            return 2131493001;

        } else {
            return 2131493000;
        }
    }

    @Override
    public int getCustomActionBarLayout() {

        Logger.log(TAG, "getCustomActionBarLayout");

        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            return 2131493304;

        } else {
            return 2131493305;
        }
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }

    private void initViews() {

        // TypeG以外
        if (!AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {

            titleView = findViewById(R.id.center_title);

            iconView = findViewById(R.id.remoteIcon);

            subtitleView = findViewById(R.id.subtitle);

            noteView = findViewById(R.id.note);
        }

        // Bound for both layouts, and the next screen is the same whatever type was chosen.
        this.findViewById(R.id.next_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(WifiRemoteControlActivity.this, WifiConnectConfirmActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * リモコンタイプ判定
     */
    private void updateScreen() {

        if (AppUtils.isSameOrNewer(AppUtils.getStoredValue(), "REMOTE_CONTROL_TYPE_G")) {
            showScreenTypeG();

        } else {
            showScreenBeforeTypeC();
        }
    }

    /**
     * TypeG、TypeH対応
     */
    private void showScreenTypeG() {

        Logger.log(TAG, "showScreen START");

        ImageView imageView = findViewById(R.id.instructions_wifi_remote_image);
        TextView textview = findViewById(R.id.tv_img_title);

        // A null type becomes "" so the String switch cannot throw; it then takes the default
        // case.
        String type = (EoliaApplication.getInstance().remoteControlType != null) ? EoliaApplication.getInstance().remoteControlType : "";

        switch (type) {
            case "REMOTE_CONTROL_TYPE_G":
                imageView.setImageResource(2131624238);
                break;
            case "REMOTE_CONTROL_TYPE_H":
                // Only type H changes the caption; G leaves the text view as the layout set it.
                textview.setText(getString(2131821987));
                imageView.setImageResource(2131624239);
                break;
            default:
                // Any other value, including an older type name, shows the same picture as H but
                // without the caption change.
                imageView.setImageResource(2131624239);
                break;
        }

        Logger.log(TAG, "showScreen END");
    }

    /**
     * リモコンタイプ別の画面表示
     */
    private void showScreenBeforeTypeC() {

        Logger.log(TAG, "showScreenBeforeTypeC START");

        // リモコンタイプの判定
        String type = (EoliaApplication.getInstance().remoteControlType != null) ? EoliaApplication.getInstance().remoteControlType : "";

        // Only C_1, C_2, A and B get codes; D, E, null and any other name become "-1". C_1 and C_2
        // ("0", "1") share one branch and everything else shares the default, so A and B look the
        // same as an unknown type.
        switch(type) {
            case "REMOTE_CONTROL_TYPE_C_1":  // TypeC1用処理
                type = "0";
                break;
            case "REMOTE_CONTROL_TYPE_C_2":
                type = "1";
                break;
            case "REMOTE_CONTROL_TYPE_A":
                type = "2";
                break;
            case "REMOTE_CONTROL_TYPE_B":
                type = "3";
                break;
            default:
                type = "-1";
        }

        switch (type) {
            case "0":
            case "1":
                titleView.setText(getString(2131822477));
                // Both branches hide the subtitle and show the note; they differ only in the
                // title, note text and icon.
                subtitleView.setVisibility(View.GONE);
                noteView.setVisibility(View.VISIBLE);
                noteView.setText(getString(2131822479));
                iconView.setImageResource(2131624205);
                break;
            default:
                titleView.setText(getString(2131822476));
                subtitleView.setVisibility(View.GONE);
                noteView.setVisibility(View.VISIBLE);
                noteView.setText(getString(2131822478));
                iconView.setImageResource(2131624204);
                break;
        }

        Logger.log(TAG, "showScreenBeforeTypeC END");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
