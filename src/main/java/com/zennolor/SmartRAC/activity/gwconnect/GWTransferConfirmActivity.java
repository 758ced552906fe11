/*
 * A confirmation screen with two choices: the cancel button opens GWRegisterActivity and the no
 * button opens GWInitializationOrderActivity. Back handling and back navigation both defer to the
 * base activity.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

import logging.Logger;

public class GWTransferConfirmActivity extends BaseActivity {

    private static final String TAG = "GWTransferConfirmActivity";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // Stops before the title or any button is set up when the app is being restarted.
        if (AppUtils.restartAppIfNeeded(this)) return;

        setHeaderTitle(2131624028);

        // Each button starts a new screen without finishing this one, so pressing back there
        // returns here.
        findViewById(R.id.button_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GWTransferConfirmActivity.this, GWRegisterActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.button_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GWTransferConfirmActivity.this, GWInitializationOrderActivity.class);
                startActivity(intent);
            }
        });

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492938;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        // A fixed action bar layout, with no branch on appliance type.
        return 2131493306;
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }
}
