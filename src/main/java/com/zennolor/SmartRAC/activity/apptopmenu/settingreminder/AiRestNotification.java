/*
 * Shows a title-less, dialog-style screen announcing that a sleep or rest service is ready for one
 * air conditioner, using the SERVICE_ID and APPLIANCE_ID string extras of the launching intent.
 * The message text is picked from the service ID. The OK button looks the appliance up in the
 * application-wide air conditioner list, opens SleepingActivityV6 for it and then closes this
 * screen.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.ArrayList;

import logging.Logger;

public class AiRestNotification extends BaseActivity{
    private static final String TAG = "AiRestNotification";
    @Override
    protected int getBaseLayoutId() {
        return R.layout.dialog_ai_rest_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This comes before super.onCreate because Android only accepts window feature requests
        // before any content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;
        setTitle("");
        // Touching outside the window does not dismiss it, so the OK button is the only way to
        // close this screen.
        setFinishOnTouchOutside(false);

        Button okBtn = findViewById(R.id.positiveButton);
        TextView contentTxt = findViewById(R.id.textViewContent);
        String SERVICE_ID = getIntent().getStringExtra("SERVICE_ID");
        String applianceId = getIntent().getStringExtra("APPLIANCE_ID");
        Logger.log(TAG, "serviceId = " + SERVICE_ID);
        Logger.log(TAG, "applianceId = " + applianceId);

        // Any other service ID, including a missing one, leaves the layout's default text in
        // place.
        if ("lets_sleep_ready".equals(SERVICE_ID)) {
            contentTxt.setText(getString(R.string.msg_aircon_device_notification_lets_sleep_ready));//Aiスリープ　準備完了
        }else if ("ai_rest_ready".equals(SERVICE_ID)) {
            contentTxt.setText(getString(R.string.msg_aircon_device_notification_ai_rest_ready));
        }

        okBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(AiRestNotification.this, SleepingActivityV6.class);
                ArrayList<Aircon> aircons = EoliaApplication.getInstance().appInfo.getAirconArray();//get all air con info
                // Only the first appliance whose ID matches is passed on, with type 2. If none
                // matches, nothing is started and the screen simply finishes.
                for (Aircon aircon : aircons) {
                    if (aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                        intent.putExtra("current_aircon", aircon);
                        intent.putExtra("type", 2);
                        startActivity(intent);
                        break;
                    }
                }
                finish();
            }
        });
    }
}
