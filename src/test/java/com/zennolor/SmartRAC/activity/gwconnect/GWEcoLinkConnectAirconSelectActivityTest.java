package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.zennolor.SmartRAC.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class GWEcoLinkConnectAirconSelectActivityTest {

    @Test
    public void pickingAnUnregisteredAirconOpensItsRegistration() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/gateways/G1/devices", "{\"ac_count\":1,\"ac_list\":[{\"appliance_id\":\"A1\",\"product_code\":\"CS-X1\",\"nickname\":\"Living\"}]}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            Intent intent = new Intent().putExtra("GATEWAY_PRODUCT_ID", "G1").putExtra("GATEWAY_NICK_NAME", "Hall")
                    .putExtra("GATEWAY_IS_SHOW_NICK_NAME", true);
            GWEcoLinkConnectAirconSelectActivity activity = Robolectric.buildActivity(GWEcoLinkConnectAirconSelectActivity.class, intent).setup().get();

            ListView list = activity.findViewById(R.id.aircon_list);
            LocalCloud.idleWhile(() -> activity.airconAdapter == null);
            list.performItemClick(null, 1, 1);
            activity.findViewById(R.id.nextButton).performClick();

            assertTrue(cloud.requests.get(0), cloud.requests.get(0).startsWith("GET /api/gateways/G1/devices "));
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(GWEcoLinkRegistrationActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("A1", next.getStringExtra("INTENT_APPLIANCE_ID"));
        }
    }
}
