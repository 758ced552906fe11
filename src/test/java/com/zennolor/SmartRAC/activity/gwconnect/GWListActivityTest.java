package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.wificonnect.RemoteOperationSettingActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiAdapterSelectionActivity;
import com.zennolor.SmartRAC.model.response.GWListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class GWListActivityTest {

    @Test
    public void setupChoiceLeadsThroughRemoteOperationToTheGatewaysTheCloudReturns() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/gateways", "{\"gw_list\":[{\"gw_product_id\":\"G1\",\"gw_name\":\"Hall\",\"gw_status\":\"0\"}]}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            Activity choice = Robolectric.buildActivity(WifiAdapterSelectionActivity.class).setup().get();
            choice.findViewById(R.id.cButton2).performClick();
            Intent next = shadowOf(choice).getNextStartedActivity();
            Activity conduct = Robolectric.buildActivity(GWConductActivity.class, next).setup().get();
            conduct.findViewById(R.id.gw_conduct_button).performClick();
            next = shadowOf(conduct).getNextStartedActivity();
            Activity remote = Robolectric.buildActivity(RemoteOperationSettingActivity.class, next).setup().get();

            TextView desc = remote.findViewById(R.id.tvTxtUnRegDesc);
            assertEquals(remote.getString(R.string.wifi_confirm_remote_NG_desc), desc.getText().toString());
            remote.findViewById(R.id.bt_remote_config_next).performClick();
            next = shadowOf(remote).getNextStartedActivity();
            GWListActivity activity = Robolectric.buildActivity(GWListActivity.class, next).setup().get();
            ListView list = activity.findViewById(R.id.lv_gw_list);
            LocalCloud.idleWhile(() -> list.getAdapter() == null);

            assertEquals(1, list.getAdapter().getCount());
            assertEquals("Hall", ((GWListResponse.Gateway) list.getAdapter().getItem(0)).gw_name);
        }
    }
}
