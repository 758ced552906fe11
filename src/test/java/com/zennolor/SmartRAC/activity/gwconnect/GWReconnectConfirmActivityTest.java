/*
 * Drives the removal of an aircon attached to a gateway, starting from the device list and passing
 * through the disconnect confirmation, the disconnection guide, the reconnect confirmation, the
 * adapter conduct screen and the exchange finish screen, against a local HTTP server that answers
 * scripted requests and logs each one as "METHOD path body". Robolectric only records each screen
 * start, so every screen is built by hand from the intent the previous one left. The request log
 * is checked at two points: the eco DELETE after the confirm click, and the register-mode PUT
 * after the conduct screen runs.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.model.MyDevice;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class GWReconnectConfirmActivityTest {

    @Test
    public void removingAGatewayAirconLeadsThroughTheReconnectConfirmToTheAdapterExchange() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/gateways", "{\"gw_list\":[{\"gw_product_id\":\"G1\",\"gw_name\":\"Hall\",\"gw_status\":\"0\"}]}");
            String airconList = "{\"ac_count\":1,\"ac_list\":[{\"appliance_id\":\"A3\",\"product_code\":\"CS-X1\","
                    + "\"nickname\":\"Study\",\"device_status\":true,\"ecolink_status\":\"normal\"}]}";
            // Both the gateway's device list and its registration listing return the single aircon
            // A3 named Study, and the finish screen's title is later compared with that nickname.
            cloud.answer("GET /api/gateways/G1/devices", airconList).answer("GET /api/gateways/registrations/G1", airconList);
            // The registration POST gets only a 202 status and no body.
            cloud.answer("POST /api/gateways/registrations/G1", 202);
            cloud.answer("DELETE /api/gateways/G1/eco/A3", 204).answer("PUT /api/gateways/G1/appliances", 204);
            // The settings menu opens with an empty versions response, and the item settingItem13
            // leads to the device list.
            MyDeviceActivity devices = SettingsMenu.open(cloud, new VersionsResponse()).open(R.id.settingItem13, MyDeviceActivity.class);
            ListView list = devices.findViewById(R.id.listView);
            // The rows load from the gateway requests after setup, so the looper runs until the
            // list has any; clicking earlier would find nothing to click.
            LocalCloud.idleWhile(() -> list.getCount() == 0);
            // Only rows whose device_type is GW_AIRCON are clicked, so the gateway's own row, if
            // listed, is passed over.
            for (int i = 0; i < list.getCount(); i++) {
                if (MyDevice.GW_AIRCON.equals(((MyDevice) list.getItemAtPosition(i)).device_type)) list.performItemClick(null, i, i);
            }
            // Runs the click's queued work so that the item dialog exists before it is looked up.
            ShadowLooper.idleMainLooper();
            // Index 1 takes the fragment added after the one already present, which is the dialog
            // the row click opened; its view holds the remove button.
            Fragment dialog = devices.getFragmentManager().getFragments().get(1);
            dialog.getView().findViewById(R.id.btnListRemove).performClick();

            Activity confirm = Robolectric.buildActivity(GWDisconnectConfirmActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
            confirm.findViewById(R.id.gwDisconnectOkButton).performClick();
            // The OK click sends its request off the main thread, so the looper runs until the
            // confirm screen records its next start; only then is the DELETE certain to be in the
            // log.
            LocalCloud.idleWhile(() -> shadowOf(confirm).peekNextStartedActivity() == null);
            assertTrue(cloud.requests.toString(), cloud.requests.toString().contains("DELETE /api/gateways/G1/eco/A3"));
            Activity guide = Robolectric.buildActivity(GWDisconnectionActivity.class, shadowOf(confirm).getNextStartedActivity()).setup().get();
            guide.findViewById(R.id.gwDisconnectionNextButton).performClick();
            // The guide's Next click must start the reconnect confirmation, checked by class name
            // before that screen is built.
            Intent next = shadowOf(guide).getNextStartedActivity();
            assertEquals(GWReconnectConfirmActivity.class.getName(), next.getComponent().getClassName());
            Activity reconnect = Robolectric.buildActivity(GWReconnectConfirmActivity.class, next).setup().get();
            reconnect.findViewById(R.id.gwReconnectButton).performClick();
            Activity conduct = Robolectric.buildActivity(GWAdapterConductActivity.class, shadowOf(reconnect).getNextStartedActivity()).setup().get();
            // The conduct screen sends its request during setup and starts the finish screen once
            // the 204 answer comes back, so waiting for that start also waits for the PUT.
            LocalCloud.idleWhile(() -> shadowOf(conduct).peekNextStartedActivity() == null);

            assertTrue(cloud.requests.toString(), cloud.requests.toString().contains("PUT /api/gateways/G1/appliances {\"register_mode\":true}"));
            Activity finish = Robolectric.buildActivity(GWAdapterExchangeFinishActivity.class, shadowOf(conduct).getNextStartedActivity()).setup().get();
            // The title shows the nickname from the stubbed aircon list.
            assertEquals("Study", ((TextView) finish.findViewById(R.id.gw_adapter_exchange_finish_title)).getText().toString());
        }
    }
}
