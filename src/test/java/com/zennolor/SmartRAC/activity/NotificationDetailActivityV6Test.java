/*
 * Opens NotificationDetailActivityV6 on a service message whose page a LocalCloud serves. It
 * checks that the page is loaded into the WebView and that finishing the load sends a read report
 * for the message.
 */
package com.zennolor.SmartRAC.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class NotificationDetailActivityV6Test {

    @Test
    public void anUnreadMessageIsShownAndReportedAsRead() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            // Two replies: the news page, and an empty JSON body for the read report. answer
            // returns the cloud, so the calls chain.
            cloud.answer("GET /news/7", "<p>news</p>").answer("PUT /api/messages/service/M7", "{}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            CommonMsg message = new CommonMsg();
            message.type = CommonMsg.SERVICE_MSG;
            message.setMsgId("M7");
            message.setMsgUrl(cloud.url("/news/7"));
            Intent intent = new Intent().putExtra("noticeMsg", message).putExtra("type", 1);
            NotificationDetailActivityV6 activity = Robolectric.buildActivity(NotificationDetailActivityV6.class, intent).setup().get();

            WebView webView = activity.findViewById(R.id.wv_message_detail);
            // The WebView load happens asynchronously, so the looper is idled until the WebView
            // records a URL.
            LocalCloud.idleWhile(() -> shadowOf(webView).getLastLoadedUrl() == null);
            assertEquals(cloud.url("/news/7"), shadowOf(webView).getLastLoadedUrl());
            // The test fires the client's onPageFinished itself. The PUT it then waits for is
            // expected to follow from that callback.
            shadowOf(webView).getWebViewClient().onPageFinished(webView, cloud.url("/news/7"));
            LocalCloud.idleWhile(() -> !cloud.requests.toString().contains("PUT "));

            // The request must target service message M7 and carry its id in the JSON body. The
            // full request list is the failure message.
            assertTrue(cloud.requests.toString(), cloud.requests.toString().contains("PUT /api/messages/service/M7 {\"message_id\":\"M7\""));
        }
    }
}
