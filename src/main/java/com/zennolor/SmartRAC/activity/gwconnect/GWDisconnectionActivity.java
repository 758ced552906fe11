package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.StopActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

/**
 * Guide to undoing the adapter's connection (MAINMENU_052). INTENT_SCREEN_TYPE tells where it was
 * opened from: after stopping the service it leads on to the stop screen, after deleting the
 * last unit to the device list; after the adapter-exchange disconnect confirm (no type) to the
 * reconnect confirm with the same extras; otherwise it closes with RESULT_OK.
 */
public class GWDisconnectionActivity extends BaseActivity {
    private String screenType;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_gw_disconnection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.gw_disconnection_title));
        // No extra gives null, which next treats as a case of its own.
        screenType = getIntent().getStringExtra("INTENT_SCREEN_TYPE");
        findViewById(R.id.gwDisconnectionNextButton).setOnClickListener(v -> next());
    }

    private void next() {
        if ("TYPE_STOP_SERVICE".equals(screenType)) {
            startActivity(new Intent(this, StopActivity.class));
        } else if ("TYPE_DELETE_COMPLETION".equals(screenType)) {
            startActivity(new Intent(this, MyDeviceActivity.class));
        } else if (screenType == null) {
            // Copies this intent, so the product and appliance ids reach the reconnect confirm
            // unchanged.
            startActivity(new Intent(getIntent()).setClass(this, GWReconnectConfirmActivity.class));
        } else {
            // Any other non-null type only reports RESULT_OK to the caller.
            setResult(RESULT_OK);
        }
        // Every branch closes this guide.
        finish();
    }
}
