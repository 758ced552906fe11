package com.zennolor.SmartRAC.activity.apptopmenu.settingtop;

import android.os.Bundle;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

/**
 * Guide to initialising the appliance (MAINMENU_016). Closing it reports RESULT_OK to the main
 * screen, which then opens the setting tab.
 */
public class InitializedActivity extends BaseActivity {

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_initialized;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.initialized_title));
        // Only this button reports RESULT_OK, the result that makes the main screen open the
        // setting tab.
        findViewById(R.id.initializedCloseButton).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
