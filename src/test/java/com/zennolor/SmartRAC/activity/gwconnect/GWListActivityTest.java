package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.GWListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class GWListActivityTest {

    @Test
    public void gatewayListShowsTheGatewaysTheCloudReturns() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/gateways", "{\"gw_list\":[{\"gw_product_id\":\"G1\",\"gw_name\":\"Hall\",\"gw_status\":\"0\"}]}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            GWListActivity activity = Robolectric.buildActivity(GWListActivity.class).setup().get();

            ListView list = activity.findViewById(R.id.lv_gw_list);
            LocalCloud.idleWhile(() -> list.getAdapter() == null);

            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Hall", ((GWListResponse.Gateway) list.getAdapter().getItem(0)).gw_name);
        }
    }
}
