/*
 * Shows a title-less dialog telling the user that a firmware update is ready for the air
 * conditioner named in the AIRCON_NAME extra. The OK button opens FirmwareUpdateActivity for the
 * appliance from the APPLIANCE_ID extra, passing type 2, and then closes this dialog.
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
import com.zennolor.SmartRAC.activity.apptopmenu.firmware.FirmwareUpdateActivity;

public class FirmwareUpdateReadyNotification extends BaseActivity{
    /**
     * This is set from the intent in onCreate and read later by the OK handler.
     */
    private String applianceId;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.dialog_firmware_update_reminder_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // This precedes super.onCreate because window features can only be requested before any
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;
        setTitle("");
        // Touches outside the window are ignored, so the dialog closes only through OK.
        setFinishOnTouchOutside(false);


        Button okBtn = findViewById(R.id.positiveButton);
        TextView contentTxt = findViewById(R.id.textViewContent);
        applianceId = getIntent().getStringExtra("APPLIANCE_ID");
        String airconName = getIntent().getStringExtra("AIRCON_NAME");

        contentTxt.setText(String.format(getString(R.string.msg_aircon_firmware_update_reminder), airconName));


        okBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent goToFirmwareMerse = new Intent(FirmwareUpdateReadyNotification.this,FirmwareUpdateActivity.class);
                goToFirmwareMerse.putExtra("appliance_id", applianceId);
                goToFirmwareMerse.putExtra("type", 2);
                startActivity(goToFirmwareMerse);
                finish();
            }
        });
    }
}
