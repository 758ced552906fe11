/*
 * The static helper puts a notification's fields into an intent and starts this screen. onCreate
 * clears the pending notification and sends the two sleep-readiness service ids to
 * AiRestNotification; every other id goes to the main screen. It then finishes, so it leaves no
 * screen of its own in the back stack.
 */
package com.zennolor.SmartRAC.activity.apptopmenu.settingreminder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;

/**
 * Opens the screen a tapped push notification is about. AI scene readiness goes to its dialog;
 * every other notice opens the main screen on the notified appliance. The pending launch
 * notification is consumed here.
 */
public class InitNotification extends BaseActivity {
    /**
     * The service and appliance keys are used again unchanged on the AiRestNotification intent.
     */
    private static final String EXTRA_SERVICE_ID = "SERVICE_ID";
    private static final String EXTRA_APPLIANCE_ID = "APPLIANCE_ID";
    private static final String EXTRA_MESSAGE = "MESSAGE";
    private static final String EXTRA_NOTICE_ID = "NOTICE_ID";

    public static void handleNotification(Activity activity, String serviceId, String applianceId, String message, String noticeId) {
        Intent intent = new Intent(activity, InitNotification.class);
        intent.putExtra(EXTRA_SERVICE_ID, serviceId);
        intent.putExtra(EXTRA_APPLIANCE_ID, applianceId);
        intent.putExtra(EXTRA_MESSAGE, message);
        intent.putExtra(EXTRA_NOTICE_ID, noticeId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cleared before routing, so the same pending notification is not handled again on a later
        // launch.
        EoliaApplication.getInstance().notificationsData = null;
        String serviceId = getIntent().getStringExtra(EXTRA_SERVICE_ID);
        String applianceId = getIntent().getStringExtra(EXTRA_APPLIANCE_ID);
        Intent next;
        // Literal first, so a null serviceId does not throw and goes to the main screen.
        if ("lets_sleep_ready".equals(serviceId) || "ai_rest_ready".equals(serviceId)) {
            next = new Intent(this, AiRestNotification.class);
            next.putExtra(EXTRA_SERVICE_ID, serviceId);
            next.putExtra(EXTRA_APPLIANCE_ID, applianceId);
        } else {
            next = new Intent(this, MainActivityV6.class);
            next.putExtra("appliance_id_from_notification", applianceId);
            // CLEAR_TOP with SINGLE_TOP reuses a MainActivityV6 already in the task and closes
            // screens above it. The intent reaches that instance's onNewIntent instead of stacking
            // a new copy.
            next.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        }
        startActivity(next);
        // Finishes right after starting the next screen, so back does not return to this empty
        // activity.
        finish();
    }
}
