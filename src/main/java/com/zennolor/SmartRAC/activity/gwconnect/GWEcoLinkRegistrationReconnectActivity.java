/*
 * Shows the completion screen after a gateway reconnect. It displays the name of one air
 * conditioner taken from the intent extras that ReconnectFetchAirconListTask fills in, and offers
 * a single button that returns to the device list.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * 再接続：登録完了画面
 */
public class GWEcoLinkRegistrationReconnectActivity extends BaseActivity {
    private static final String TAG = GWEcoLinkRegistrationReconnectActivity.class.getSimpleName();

    TextView deviceNameView;
    String productCode;

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492925;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;
        setHeaderTitle(getString(2131821136));
        setBackButtonVisible(false);

        // Must run before the text logic below, because it binds deviceNameView, which that logic
        // writes to.
        initView();

        productCode = getIntent().getStringExtra("INTENT_PRODUCT_CODE");

        final String nickName = getIntent().getStringExtra("INTENT_NICK_NAME");
        getIntent().getStringExtra("INTENT_APPLIANCE_ID");
        final boolean deviceRegistered = getIntent().getBooleanExtra("INTENT_DEVICE_STATUS", false);

        // A registered device shows its nickname. Otherwise the product code is shown, or the
        // fixed fallback text when the code is null or empty.
        if (deviceRegistered) {
            deviceNameView.setText(nickName);
        } else {
            if (productCode != null && !"".equals(productCode)) {
                deviceNameView.setText(productCode);
            } else {
                deviceNameView.setText(getString(2131821200));
            }
        }

        Logger.log(TAG, "onCreate END");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }

    private void initView() {
        Logger.log(TAG, "initView START");

        deviceNameView = (TextView) findViewById(R.id.device_name);
        Button similarSettingOK = findViewById(R.id.similar_setting_ok);


        // The device list is started and this screen is finished, so Back does not return to it.
        similarSettingOK.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // 一覧に戻す
                Intent intent = new Intent(GWEcoLinkRegistrationReconnectActivity.this, MyDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Logger.log(TAG, "initView END");
    }
} // End of class
