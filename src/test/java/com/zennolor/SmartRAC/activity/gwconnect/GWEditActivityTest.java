/*
 * Follows a gateway from My devices through renaming and then exchanging it, against canned cloud
 * answers. tapGateway taps the gateway rows of the device list, presses a button in the newest
 * dialog and returns the intent it started, from which the test builds the next screen. Renaming
 * must PUT the new name for G1 and set the application's deviceListChanged flag. The My devices
 * screen started afterwards is built again to reach the exchange screen, whose POST to the new ID
 * must name G1 as the gateway it replaces and whose next screen receives the nickname.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.model.MyDevice;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class GWEditActivityTest {

    @Test
    public void renamingThenExchangingTheGatewayOfMyDevices() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/gateways", "{\"gw_list\":[{\"gw_product_id\":\"G1\",\"gw_name\":\"Hall\",\"gw_status\":\"1\"}]}");
            // Both answers are status 204 with no body; answer returns the cloud, so the calls
            // chain.
            cloud.answer("PUT /api/gateways/G1", 204).answer("POST /api/gateways/1234567890", 204);
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            MyDeviceActivity devices = menu.open(R.id.settingItem13, MyDeviceActivity.class);
            GWEditActivity edit = Robolectric.buildActivity(GWEditActivity.class, tapGateway(devices, R.id.btnGatewayRename)).setup().get();

            EditText name = edit.findViewById(2131296655);
            // The name field starts with the gw_name from the gateway list answer.
            assertEquals("Hall", name.getText().toString());
            name.setText("Kitchen");
            edit.findViewById(R.id.button_gw_edit_submit).performClick();
            // Waits until the edit screen starts another activity, a sign the PUT has returned;
            // the last request is then that PUT.
            LocalCloud.idleWhile(() -> shadowOf(edit).peekNextStartedActivity() == null);
            String put = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(put, put.startsWith("PUT /api/gateways/G1 ") && put.contains("\"gw_name\":\"Kitchen\""));
            assertTrue(EoliaApplication.getInstance().deviceListChanged);

            // The My devices screen started after renaming is built fresh and reused for the
            // exchange.
            devices = Robolectric.buildActivity(MyDeviceActivity.class, shadowOf(edit).getNextStartedActivity()).setup().get();
            GWExchangeActivity exchange = Robolectric.buildActivity(GWExchangeActivity.class, tapGateway(devices, R.id.btnGatewayConnect)).setup().get();
            ((EditText) exchange.findViewById(R.id.gw_exchange_id1)).setText("12345");
            ((EditText) exchange.findViewById(R.id.gw_exchange_id2)).setText("67890");
            ((EditText) exchange.findViewById(2131296656)).setText("pass1");
            ((EditText) exchange.findViewById(2131296657)).setText("pass1");
            ((EditText) exchange.findViewById(2131296655)).setText("Hall");
            // The new ID is entered in two fields, 12345 and 67890, and the POST path below
            // expects them joined as 1234567890.
            exchange.findViewById(R.id.button_gw_exchange_submit).performClick();
            // Waits as above; the last request is then the exchange POST.
            LocalCloud.idleWhile(() -> shadowOf(exchange).peekNextStartedActivity() == null);

            String post = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(post, post.startsWith("POST /api/gateways/1234567890 ") && post.contains("\"before_gw_product_id\":\"G1\""));
            Intent next = shadowOf(exchange).getNextStartedActivity();
            assertEquals(GWExchangeFinishActivity.class.getName(), next.getComponent().getClassName());
            // The name typed into the exchange form is passed on as the nickname extra.
            assertEquals("Hall", next.getStringExtra("INTENT_GATEWAY_NICKNAME"));
        }
    }

    /** Taps the gateway's row of My devices and the dialog's button; returns the screen it opened. */
    private static Intent tapGateway(MyDeviceActivity devices, int button) throws InterruptedException {
        ListView list = devices.findViewById(R.id.listView);
        // Waits until the list has loaded items from the gateways answer.
        LocalCloud.idleWhile(() -> list.getCount() == 0);
        for (int i = 0; i < list.getCount(); i++) {
            // Clicks each row whose device_type is GATEWAY with a null view; with several gateways
            // each one would be tapped.
            if (MyDevice.GATEWAY.equals(((MyDevice) list.getItemAtPosition(i)).device_type)) list.performItemClick(null, i, i);
        }
        ShadowLooper.idleMainLooper();
        List<Fragment> shown = devices.getFragmentManager().getFragments();
        // The last fragment in the manager is taken as the dialog the tap opened, and button is
        // the id of one of its buttons.
        shown.get(shown.size() - 1).getView().findViewById(button).performClick();
        // Returns the intent that button started, or null if it started none.
        return shadowOf(devices).getNextStartedActivity();
    }
}
