package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zennolor.SmartRAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class GWRegisterActivityTest {

    @Test
    public void registeringPostsTheGatewayIdAndOpensTheAirconSelection() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("POST /api/gateways/1234567890", 204);
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            GWRegisterActivity activity = Robolectric.buildActivity(GWRegisterActivity.class).setup().get();

            ((EditText) activity.findViewById(R.id.idInput)).setText("12345");
            ((EditText) activity.findViewById(R.id.idConfirmInput)).setText("67890");
            ((EditText) activity.findViewById(R.id.passwordInput)).setText("pass1");
            ((EditText) activity.findViewById(R.id.passwordConfirmInput)).setText("pass1");
            ((EditText) activity.findViewById(R.id.nameInput)).setText("Hall");
            activity.findViewById(R.id.registerButton).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
            }

            String post = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(post, post.startsWith("POST /api/gateways/1234567890 ") && post.contains("\"gw_name\":\"Hall\""));
            assertEquals(GWEcoLinkConnectAirconSelectActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("1234567890", next.getStringExtra("GATEWAY_PRODUCT_ID"));
        }
    }
}
