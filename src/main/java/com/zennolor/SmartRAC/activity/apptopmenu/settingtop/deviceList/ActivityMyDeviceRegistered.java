/*
 * Final screen with a single done button. The button returns RESULT_OK to the activity that
 * started this one for a result, then closes it. The toolbar menu is hidden and the header title
 * is set after the restart check passes.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.BaseActivity;

public class ActivityMyDeviceRegistered extends BaseActivity {

    /**
     * Held as a field only so onCreate can bind its click listener.
     */
    private Button doneButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Skips the view setup when the app restarts.
        if(AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        setToolbarMenuVisible(false);
        setHeaderTitle(getString(2131822529));

        //init registered view
        doneButton = (Button)findViewById(2131296508);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result is set before finish so the caller gets RESULT_OK instead of the
                // default canceled result.
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

    }

    @Override
    protected int getBaseLayoutId() {
        return 2131492951;
    }

    @Override
    public int getCustomActionBarLayout() {
        return 2131493305;
    }

}
