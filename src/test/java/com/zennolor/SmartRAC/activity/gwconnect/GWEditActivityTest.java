package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class GWEditActivityTest {

    @Test
    public void savingPutsTheNewNameAndReturnsToTheDeviceList() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("PUT /api/gateways/G1", 204);
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            Intent intent = new Intent().putExtra("INTENT_GW_NAME", "Hall").putExtra("INTENT_GW_PRODUCT_ID", "G1");
            GWEditActivity activity = Robolectric.buildActivity(GWEditActivity.class, intent).setup().get();

            EditText name = activity.findViewById(2131296655);
            assertEquals("Hall", name.getText().toString());
            name.setText("Kitchen");
            activity.findViewById(R.id.button_gw_edit_submit).performClick();
            Intent next = null;
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper();
                next = shadowOf(activity).getNextStartedActivity();
            }

            String put = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(put, put.startsWith("PUT /api/gateways/G1 ") && put.contains("\"gw_name\":\"Kitchen\""));
            assertEquals(MyDeviceActivity.class.getName(), next.getComponent().getClassName());
            assertTrue(EoliaApplication.getInstance().deviceListChanged);
        }
    }
}
