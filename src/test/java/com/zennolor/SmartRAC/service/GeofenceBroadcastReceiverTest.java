package com.zennolor.SmartRAC.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;

import app.cache.AppPrefs;

import com.google.android.gms.location.Geofence;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class GeofenceBroadcastReceiverTest {

    @Test
    public void leavingHomeAfterEnteringShowsTheSwitchOffReminder() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/notifications/A1", "{\"push_status\":true,\"service_id\":\"alert_power\","
                    + "\"appliance_id\":\"A1\",\"message\":\"The aircon is still on\",\"notice_id\":\"n1\"}");
            LocalCloud.signIn(activity);
            AppPrefs.saveLastShowAircon(activity, "A1");
            AppPrefs.saveHomePositionObserveTransition(activity, Geofence.GEOFENCE_TRANSITION_ENTER);
            shadowOf(activity.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

            Geofence home = new Geofence.Builder().setRequestId("GEOFENCE_REQUEST_ID_HOME_POSITION")
                    .setCircularRegion(35.0, 135.0, 200).setExpirationDuration(Geofence.NEVER_EXPIRE)
                    .setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
            Parcel parcel = Parcel.obtain();
            ((Parcelable) home).writeToParcel(parcel, 0);
            ArrayList<byte[]> fences = new ArrayList<>();
            fences.add(parcel.marshall());
            parcel.recycle();
            activity.sendBroadcast(new Intent(activity, GeofenceBroadcastReceiver.class)
                    .putExtra("com.google.android.location.intent.extra.transition", Geofence.GEOFENCE_TRANSITION_EXIT)
                    .putExtra("com.google.android.location.intent.extra.geofence_list", fences));
            shadowOf(Looper.getMainLooper()).idle();

            Notification shown = shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
            assertEquals("The aircon is still on", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals(true, cloud.requests.get(cloud.requests.size() - 1).startsWith("GET /api/notifications/A1"));
        }
    }
}
