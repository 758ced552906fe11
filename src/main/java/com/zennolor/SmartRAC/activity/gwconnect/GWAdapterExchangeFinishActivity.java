/*
 * Confirmation screen shown after a connected air conditioner is found. Its title is the device
 * nickname when the status extra is true; otherwise it is the product code, or a generic
 * air-conditioner label if the code is missing. The button opens the device list and finishes this
 * screen, and the header back button is hidden.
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

public class GWAdapterExchangeFinishActivity extends BaseActivity {
    private static final String TAG = GWAdapterExchangeFinishActivity.class.getSimpleName();
    String productCode;
    TextView titleView;

    private void initView() {
        Logger.log(TAG, "initView START");

        titleView = findViewById(R.id.gw_adapter_exchange_finish_title);
        Button btn = findViewById(R.id.gw_adapter_exchange_finish_btn);

        btn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Finishing removes this screen, so going back from the device list does not
                // return here.
                Intent intent = new Intent(GWAdapterExchangeFinishActivity.this, MyDeviceActivity.class);
                startActivity(intent);

                finish();
            }
        });

        Logger.log(TAG, "initView END");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(getString(R.string.gw_adapter_exchange_finish_title));
        setBackButtonVisible(false);

        // initView must run before the extras are applied, because it assigns titleView.
        initView();

        productCode = getIntent().getStringExtra("INTENT_PRODUCT_CODE");
        String nickName = getIntent().getStringExtra("INTENT_NICK_NAME");
        getIntent().getStringExtra("INTENT_APPLIANCE_ID");
        // A missing status extra counts as false, which selects the product-code branch.
        boolean deviceStatus = getIntent().getBooleanExtra("INTENT_DEVICE_STATUS", false);

        // For example, status true with nickname "Living" shows "Living". Status false with a null
        // or "" product code shows the device_ac string; any other product code is shown as is.
        if (deviceStatus) {
            titleView.setText(nickName);
        } else {
            if (productCode == null || "".equals(productCode)) {
                titleView.setText(getString(R.string.device_ac));
            } else {
                titleView.setText(productCode);
            }
        }
        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return R.layout.gw_adapter_exchange_finish;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.activity_custom_action_bar;
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }
}
