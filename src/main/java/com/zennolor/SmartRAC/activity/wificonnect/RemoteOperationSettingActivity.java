/*
 * Shows the remote-operation setup step in one of two variants, chosen by the APPLIANCE_TYPE
 * intent extra. The gateway variant has its own header image, a visible subtitle, the gateway
 * title and the gateway action bar. The plain variant hides the subtitle. The value read in
 * onCreate is used again by getCustomActionBarLayout and by the next button, so the header, the
 * action bar and the navigation always agree.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWListActivity;

import logging.Logger;

/**
 * リモコン操作を使用設定と完了
 * Remote operation setting and completion
 */
public class RemoteOperationSettingActivity extends BaseActivity {
    private final static String TAG = "RemoteOperationSettingActivity";
    // APPLIANCE_TYPE 2 shows the gateway variant of this screen
    int applianceType = 1;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        if(AppUtils.restartAppIfNeeded(this))return;

        // The extra is read before super.onCreate so that getCustomActionBarLayout, which switches
        // on applianceType, already sees the right value if the base setup asks for it.
        Intent intent = getIntent();

        if (intent != null) {
            applianceType = intent.getIntExtra("APPLIANCE_TYPE", 2);
        }

        super.onCreate(savedInstanceState);

        TextView tvTitle = findViewById(R.id.tv_title);
         TextView tvSubTitle = findViewById(R.id.tvSubTitle);
        if (applianceType == 2) {
            setHeaderTitle(R.mipmap.ghaction_bar);
            tvSubTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(getString(R.string.wifi_confirm_remote_gw_title));
        } else {
            setHeaderTitle(R.mipmap.remote);
            tvSubTitle.setVisibility(View.GONE);
            tvTitle.setText(getString(R.string.wifi_confirm_remote_top_title));
        }

        // 「次へ」BUTTON
        findViewById(R.id.bt_remote_config_next).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {

                // Only the gateway variant navigates from this button, opening the gateway list
                // screen.
                if (applianceType == 2) {

                    Intent i = new Intent(RemoteOperationSettingActivity.this, GWListActivity.class);
                    startActivity(i);
                }
            }
        });

        TextView tvTxtUnRegDesc = findViewById(R.id.tvTxtUnRegDesc);
        String txtRemoteSetDesc = getString(R.string.wifi_confirm_remote_NG_desc);
        String txtHighlightSecond = getString(R.string.wifi_confirm_remote_NG_desc_second);
        AppUtils appUtils = new AppUtils();
        // The description is built from two string resources through AppUtils.setHighlightSpan,
        // passing the secondary string before the full description and null as the last argument.
        tvTxtUnRegDesc.setText(appUtils.setHighlightSpan(this, txtHighlightSecond,
                txtRemoteSetDesc, null));

        Logger.debug(TAG, "onCreate END");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected int getBaseLayoutId () {
        Logger.debug(TAG, "getBaseLayoutId");
        return R.layout.activity_remote_opreation_setting;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        if (applianceType == 2) {
            return R.layout.custom_action_bar_wrapper_gw;
        } else {
            return R.layout.custom_action_bar_wrapper;
        }
    }

    @Override
    protected void refreshScreen() {
        super.refreshScreen();
    }
}
