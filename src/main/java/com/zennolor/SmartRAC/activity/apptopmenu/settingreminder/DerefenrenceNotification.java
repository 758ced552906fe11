/*
 * Shows a confirmation dialog about one air conditioner. The message is filled with the nickname
 * from a "bundle" extra, and the bundle's appliance ID is kept for both buttons. Both buttons lead
 * back to MainActivityV6 with the appliance ID, and OK also marks the launch as coming from the
 * notification setting. When the application holds no air conditioner list, either button saves
 * true through AppPrefs.saveAirconDeviceModify and restarts MainActivityV6 directly. Otherwise the
 * outcome depends on finding the appliance in that list. The dialog finishes itself after either
 * button.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import app.auth.AppUtils;
import app.cache.AppPrefs;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.ArrayList;

public class DerefenrenceNotification extends BaseActivity {
    /**
     * This is read from the bundle in onCreate and then used by both click handlers after onCreate
     * returns. It stays null when no bundle was supplied.
     */
    private String applianceId;

    @Override
    protected int getBaseLayoutId() {
        return R.layout.dialog_derefenrence_air_con_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;

        setTitle("");
        setFinishOnTouchOutside(false);
        TextView txtContent = findViewById(R.id.textViewContent);
        Button okBtn = findViewById(R.id.positiveButton);
        Button cancelBtn = findViewById(R.id.negativeButton);
        Intent intent1 = getIntent();
        Bundle bundle = intent1.getBundleExtra("bundle");
        String nickNameTitle = "";
        // Without a bundle, the nickname stays empty and the message text is never set, so the
        // layout's default text shows.
        if (bundle != null) {
            nickNameTitle = bundle.getString("nickName", "");
            applianceId = bundle.getString("appliance_id", "");
            txtContent.setText(String.format(getString(R.string.msg_aircon_set_reminder_derefenrence), nickNameTitle));
        }

        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DerefenrenceNotification.this,  MainActivityV6.class);
                intent.putExtra("appliance_id_from_notification", applianceId);
                intent.putExtra("IS_NOTIFICATION_SETTING_FROM_NOTIFICATION", "true");
                // NEW_TASK together with CLEAR_TASK drops the existing back stack, so
                // MainActivityV6 becomes the only activity in the new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (EoliaApplication.getInstance().appInfo != null && EoliaApplication.getInstance().appInfo.getAirconArray() != null) {
                    ArrayList<Aircon> aircons = EoliaApplication.getInstance().appInfo.getAirconArray();//get all air con info
                    for (Aircon aircon : aircons) {
                        if (aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                            // If the matched appliance has no main setting, false is saved and the
                            // app restarts at MainActivityV6. Otherwise the running main activity
                            // is reused instead: the activities above it are closed and it is told
                            // to switch to this appliance, and no new activity is started.
                            if (aircon.getMainSetting() == null) {
                                AppPrefs.saveAirconDeviceModify(DerefenrenceNotification.this, false);
                                startActivity(intent);
                            } else {
                                EoliaApplication.getInstance().finishActivitiesAboveMain();

                                EoliaApplication.getInstance().mainActivity.onApplianceChanged(applianceId, false);
                            }
                            // If no appliance matches the ID, neither branch runs and the dialog
                            // only finishes.
                            break;
                        }
                    }
                } else {//if nothing aircon info
                    AppPrefs.saveAirconDeviceModify(DerefenrenceNotification.this, true);
                    startActivity(intent);
                }
                finish();
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DerefenrenceNotification.this, MainActivityV6.class);
                intent.putExtra("appliance_id_from_notification", applianceId);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // False is saved first. The branch below overwrites it with true only when no air
                // conditioner list exists.
                AppPrefs.saveAirconDeviceModify(DerefenrenceNotification.this, false);
                if (EoliaApplication.getInstance().appInfo != null && EoliaApplication.getInstance().appInfo.getAirconArray() != null) {
                    ArrayList<Aircon> aircons = EoliaApplication.getInstance().appInfo.getAirconArray();//get all air con info
                    // Unlike the no-list case, MainActivityV6 is started here only when a matching
                    // appliance is found. Otherwise the dialog just closes.
                    for (Aircon aircon : aircons) {
                        if (aircon.getBaseInfo().getApplianceId().equals(applianceId)) {
                            AppPrefs.saveAirconDeviceModify(DerefenrenceNotification.this, false);
                            startActivity(intent);
                            break;
                        }
                    }
                } else {//if nothing aircon info
                    AppPrefs.saveAirconDeviceModify(DerefenrenceNotification.this, true);
                    startActivity(intent);
                }
                finish();
            }
        });
    }
}
