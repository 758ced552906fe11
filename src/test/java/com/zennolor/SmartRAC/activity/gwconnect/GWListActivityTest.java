/*
 * Walks the new-connection path from My devices to picking an aircon behind a newly registered
 * gateway, building each screen from the intent its predecessor started. Gateway G1 is answered
 * with an empty aircon list. The remote setting screen shows its NG description, and the next
 * screens list G1, skip local data transfer and register a gateway whose ID is typed in two
 * halves. The aircons the cloud returns for that ID are then listed, and the intent for the
 * registration screen must carry the chosen aircon's id, A3.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.wificonnect.RemoteOperationSettingActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiAdapterSelectionActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiTopActivity;
import com.zennolor.SmartRAC.model.response.GWListResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class GWListActivityTest {

    @Test
    public void newConnectionOfMyDevicesLeadsThroughTheGatewayListToRegisteringOneAndPickingItsAircon() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            // One gateway, G1, with status 0; its devices are answered below as an empty list.
            cloud.answer("GET /api/gateways", "{\"gw_list\":[{\"gw_product_id\":\"G1\",\"gw_name\":\"Hall\",\"gw_status\":\"0\"}]}");
            cloud.answer("GET /api/gateways/G1/devices", "{\"ac_count\":0,\"ac_list\":[]}");
            cloud.answer("POST /api/gateways/1234567890", 204);
            // Aircon list for the gateway being registered; A3 is the id expected at the end.
            cloud.answer("GET /api/gateways/1234567890/devices", "{\"ac_count\":1,\"ac_list\":[{\"appliance_id\":\"A3\","
                    + "\"product_code\":\"CS-X1\",\"nickname\":\"Study\"}]}");
            MyDeviceActivity devices = SettingsMenu.open(cloud, new VersionsResponse()).open(R.id.settingItem13, MyDeviceActivity.class);
            devices.findViewById(R.id.newConnect).performClick();
            Activity top = Robolectric.buildActivity(WifiTopActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
            // start_simple_setting_button leads to the adapter choice, where cButton2 leads to
            // GWConductActivity.
            top.findViewById(R.id.start_simple_setting_button).performClick();
            Activity choice = Robolectric.buildActivity(WifiAdapterSelectionActivity.class, shadowOf(top).getNextStartedActivity()).setup().get();
            choice.findViewById(R.id.cButton2).performClick();
            Intent next = shadowOf(choice).getNextStartedActivity();
            Activity conduct = Robolectric.buildActivity(GWConductActivity.class, next).setup().get();
            conduct.findViewById(R.id.gw_conduct_button).performClick();
            next = shadowOf(conduct).getNextStartedActivity();
            Activity remote = Robolectric.buildActivity(RemoteOperationSettingActivity.class, next).setup().get();

            TextView desc = remote.findViewById(R.id.tvTxtUnRegDesc);
            // Expects the NG description on the remote setting screen at this point of the flow.
            assertEquals(remote.getString(R.string.wifi_confirm_remote_NG_desc), desc.getText().toString());
            remote.findViewById(R.id.bt_remote_config_next).performClick();
            next = shadowOf(remote).getNextStartedActivity();
            GWListActivity list = Robolectric.buildActivity(GWListActivity.class, next).setup().get();
            ListView gateways = list.findViewById(R.id.lv_gw_list);
            // The adapter is absent until the gateways answer is applied, so its absence is waited
            // out.
            LocalCloud.idleWhile(() -> gateways.getAdapter() == null);
            assertEquals(1, gateways.getAdapter().getCount());
            assertEquals("Hall", ((GWListResponse.Gateway) gateways.getAdapter().getItem(0)).gw_name);

            list.findViewById(R.id.btn_local_data_transfer).performClick();
            Activity transfer = Robolectric.buildActivity(GWTransferConfirmActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
            // Cancel on the transfer confirmation still moves on to registration, skipping the
            // transfer.
            transfer.findViewById(R.id.button_cancel).performClick();
            GWRegisterActivity register = Robolectric.buildActivity(GWRegisterActivity.class, shadowOf(transfer).getNextStartedActivity()).setup().get();
            ((EditText) register.findViewById(R.id.idInput)).setText("12345");
            ((EditText) register.findViewById(R.id.idConfirmInput)).setText("67890");
            ((EditText) register.findViewById(R.id.passwordInput)).setText("pass1");
            ((EditText) register.findViewById(R.id.passwordConfirmInput)).setText("pass1");
            ((EditText) register.findViewById(R.id.nameInput)).setText("Hall 2");
            // The ID halves 12345 and 67890 form 1234567890, the path of both the POST and the
            // devices answer.
            register.findViewById(R.id.registerButton).performClick();
            // Waits until registering starts the next screen.
            LocalCloud.idleWhile(() -> shadowOf(register).peekNextStartedActivity() == null);
            // Takes the first recorded POST; get fails the test if there is none.
            String post = cloud.requests.stream().filter(r -> r.startsWith("POST ")).findFirst().get();
            assertTrue(post, post.startsWith("POST /api/gateways/1234567890 ") && post.contains("\"gw_name\":\"Hall 2\""));

            GWEcoLinkConnectAirconSelectActivity select = Robolectric.buildActivity(GWEcoLinkConnectAirconSelectActivity.class,
                    shadowOf(register).getNextStartedActivity()).setup().get();
            // airconAdapter is read directly from the activity; waiting for it means the devices
            // answer for 1234567890 has been applied.
            LocalCloud.idleWhile(() -> select.airconAdapter == null);
            ((ListView) select.findViewById(R.id.aircon_list)).performItemClick(null, 1, 1);
            // The row at position 1 was clicked before Next; the started intent must then carry
            // A3, the only aircon answered.
            select.findViewById(R.id.nextButton).performClick();
            next = shadowOf(select).getNextStartedActivity();
            assertEquals(GWEcoLinkRegistrationActivity.class.getName(), next.getComponent().getClassName());
            assertEquals("A3", next.getStringExtra("INTENT_APPLIANCE_ID"));
        }
    }
}
