/*
 * Feeds a data message into the messaging service and checks that it posts a notification. The
 * notification must show the message text and open the app for the aircon named in the message.
 */
package com.zennolor.SmartRAC.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PanaFirebaseMessagingServiceTest {

    @Test
    public void dataMessageShowsANotificationThatOpensItsAircon() {
        PanaFirebaseMessagingService service = Robolectric.setupService(PanaFirebaseMessagingService.class);

        // Builds an intent shaped like a Firebase Cloud Messaging delivery: the RECEIVE action
        // with from and message id, plus the data keys as plain extras.
        service.handleIntent(new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("from", "sender").putExtra("google.message_id", "0:1")
                .putExtra("service_id", "ai_info").putExtra("appliance_id", "A7")
                .putExtra("title", "Room").putExtra("message", "It is getting hot")
                .putExtra("ai_info_message_id", "m1"));

        // Takes the first notification the service posted.
        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("It is getting hot", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The appliance id travels in the content intent under a different key than in the
        // message.
        assertEquals("A7", shadowOf(shown.contentIntent).getSavedIntent().getStringExtra("appliance_id_from_notification"));
    }
}
