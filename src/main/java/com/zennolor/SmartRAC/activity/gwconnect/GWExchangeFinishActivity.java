/*
 * Completion screen after a gateway exchange. It shows the new gateway name passed in the intent
 * and offers one button that opens the device list and finishes this screen. The header back
 * action is hidden, while the hardware back key keeps the base activity's behaviour.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import logging.Logger;

public class GWExchangeFinishActivity extends BaseActivity {
    private static final String TAG = GWExchangeFinishActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        setHeaderTitle(getString(2131821131));

        setBackButtonVisible(false);          // ナビゲーションボタンの非表示

        Intent intent = getIntent();
        // Set by GWExchangeTask from the name field on success; null if the extra is absent.
        String exchangeName = intent.getStringExtra("INTENT_GATEWAY_NICKNAME");

        TextView gwExchangeNameView = findViewById(2131297789);
        gwExchangeNameView.setText(exchangeName);

        View b = findViewById(R.id.button_gw_exchange_finish);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing keeps the completion screen off the back stack once the device list
                // opens.
                Intent intent = new Intent(GWExchangeFinishActivity.this, MyDeviceActivity.class);
                startActivity(intent);
                finish();
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    /**
     * This method is called when button is tapped of hardware.
     *
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }

    /**
     * get the base layout id
     * @return int base layout id
     */
    @Override
    protected int getBaseLayoutId(){
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492928;
    }

    /**
     * Set custom action bar layout used.
     * @return the layout id of action bar layout
     */
    @Override
    public int getCustomActionBarLayout(){
        Logger.log(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }

}
