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
public class GWExchangeActivityTest {

    @Test
    public void exchangingPostsTheNewIdWithTheOldOneAndOpensTheFinishScreen() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("POST /api/gateways/1234567890", 204);
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            Intent intent = new Intent().putExtra("INTENT_GW_PRODUCT_ID", "G1");
            GWExchangeActivity activity = Robolectric.buildActivity(GWExchangeActivity.class, intent).setup().get();

            ((EditText) activity.findViewById(R.id.gw_exchange_id1)).setText("12345");
            ((EditText) activity.findViewById(R.id.gw_exchange_id2)).setText("67890");
            ((EditText) activity.findViewById(2131296656)).setText("pass1");
            ((EditText) activity.findViewById(2131296657)).setText("pass1");
            ((EditText) activity.findViewById(2131296655)).setText("Hall");
            activity.findViewById(R.id.button_gw_exchange_submit).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
            }

            String post = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(post, post.startsWith("POST /api/gateways/1234567890 ") && post.contains("\"before_gw_product_id\":\"G1\""));
            assertEquals(GWExchangeFinishActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("Hall", next.getStringExtra("INTENT_GATEWAY_NICKNAME"));
        }
    }
}
