/*
 * Replays a geofence exit from home to GeofenceBroadcastReceiver, in the extras Play services
 * uses, and expects the switch-off reminder as a notification. The reminders screen is opened and
 * home is pinned first. Next an enter and then an exit of the home fence are sent, and the test
 * waits for the notification. The text must come from the cloud's notification answer for A1, and
 * that fetch must be the last request made.
 */
package com.zennolor.SmartRAC.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastReceiverTest {

    /** A transition of the home fence, as Play services broadcasts it to the fence's receiver. */
    private static void deliver(Context context, int transition) {
        // A 500 m circle around (35.5, 139.7) with request id GEOFENCE_REQUEST_ID_HOME_POSITION,
        // kept forever and watched for both enter and exit.
        Geofence home = new Geofence.Builder().setRequestId("GEOFENCE_REQUEST_ID_HOME_POSITION")
                .setCircularRegion(35.5, 139.7, 500).setExpirationDuration(Geofence.NEVER_EXPIRE)
                .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
        // The built fence is parcelable, so it is marshalled to bytes for the geofence list extra.
        Parcel parcel = Parcel.obtain();
        ((Parcelable) home).writeToParcel(parcel, 0);
        ArrayList<byte[]> fences = new ArrayList<>();
        fences.add(parcel.marshall());
        parcel.recycle();
        context.sendBroadcast(new Intent(context, GeofenceBroadcastReceiver.class)
                .putExtra("com.google.android.location.intent.extra.transition", transition)
                .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
        // Idling the main looper lets the receiver run before the next transition is sent.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void leavingTheHomePinnedOnTheRemindersScreenShowsTheSwitchOffReminder() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/notifications/A1", "{\"push_status\":true,\"service_id\":\"alert_power\","
                    + "\"appliance_id\":\"A1\",\"message\":\"The aircon is still on\",\"notice_id\":\"n1\"}");
            SettingsMenu.openRemindersAndPinHome(cloud);

            // Enter comes before exit, so the exit is a real departure from home.
            deliver(context, Geofence.GEOFENCE_TRANSITION_ENTER);
            deliver(context, Geofence.GEOFENCE_TRANSITION_EXIT);
            LocalCloud.idleWhile(() -> shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

            Notification shown = shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
            assertEquals("The aircon is still on", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The fetch of A1's notification must be the most recent request, so the reminder text
            // comes from that answer.
            assertEquals(true, cloud.requests.get(cloud.requests.size() - 1).startsWith("GET /api/notifications/A1"));
        }
    }
}
