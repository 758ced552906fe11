package com.zennolor.SmartRAC.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanaFirebaseMessagingServiceTest {

    @Test
    public void dataMessageShowsANotificationThatOpensItsAircon() {
        PanaFirebaseMessagingService service = Robolectric.setupService(PanaFirebaseMessagingService.class);

        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("service_id", "ai_info").addData("appliance_id", "A7")
                .addData("title", "Room").addData("message", "It is getting hot")
                .addData("ai_info_message_id", "m1").build());

        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("It is getting hot", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("A7", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("appliance_id_from_notification"));
    }
}
