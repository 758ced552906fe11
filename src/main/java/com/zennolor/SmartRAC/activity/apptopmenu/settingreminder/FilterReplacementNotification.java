/*
 * Shows a notice about one air conditioner, naming it by the nickname from a "bundle" extra and
 * holding its appliance ID from the same bundle. The back button is disabled. The OK button saves
 * false as the device-modify flag, restarts MainActivityV6 as the root of a new task with the
 * appliance ID, and closes this screen with a slide-out animation.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

import logging.Logger;

public class FilterReplacementNotification extends BaseActivity {

    private static final String TAG = "FilterReplacementNotification";

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }


    /**
     * Back presses are swallowed, so the OK button is the only way to leave this screen.
     */
    @Override
    public void onBackPressed() {
        /* NO-OP */
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG,"onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;

        TextView txtNickName = findViewById(R.id.dialogNickName);
        Button okBtn = findViewById(R.id.okbutton);

        // This is assigned exactly once in the branch below so the anonymous click listener can
        // capture it. It is null when no bundle arrived, and an empty string when the bundle lacks
        // the key.
        String applianceId;

        Intent intent1 = getIntent();
        Bundle bundle = intent1.getBundleExtra("bundle");
        String nickNameTitle = "";
        if (bundle != null) {
            nickNameTitle = bundle.getString("nickName", "");
            applianceId = bundle.getString("appliance_id", "");
        } else {
            applianceId = null;
        }

        // When no bundle arrived, this shows an empty string rather than the layout's default
        // text.
        txtNickName.setText(nickNameTitle);

        okBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Intent intent = new Intent(FilterReplacementNotification.this, MainActivityV6.class);
                intent.putExtra("appliance_id_from_notification", applianceId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                AppPrefs.saveAirconDeviceModify(FilterReplacementNotification.this, false);
                // This requests the hold animation for the incoming screen and push_out_down for
                // this one, for the switch to MainActivityV6 that follows.
                FilterReplacementNotification.this.overridePendingTransition(R.anim.hold, R.anim.push_out_down);
                FilterReplacementNotification.this.startActivity(intent);
                FilterReplacementNotification.this.finish();
            }
        });
        Logger.log(TAG,"onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG,"getBaseLayoutId");
        return R.layout.dialog_filter_replacement_notification_v2;
    }
}
