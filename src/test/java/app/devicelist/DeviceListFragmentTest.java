package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.FragmentManageActivity;
import com.zennolor.SmartRAC.model.MyDevice;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    @Test
    public void myDeviceScreenListsTheDevicesTheCloudReturns() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\"}]}");
            cloud.answer("GET /api/gateways", "{\"gw_list\":[]}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class).setup().get();

            ListView list = activity.findViewById(R.id.listView);
            LocalCloud.idleWhile(() -> list.getCount() == 0);

            assertEquals(1, list.getCount());
            assertEquals("Living", ((MyDevice) list.getItemAtPosition(0)).nickname);
            assertTrue(cloud.requests.toString().contains("GET /api/gateways"));
        }
    }

    @Test
    public void deletingADeviceSendsTheDeleteAndDropsItFromTheList() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("DELETE /api/devices/A1", 204).answer("GET /api/gateways", "{\"gw_list\":[]}");
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A2\",\"nickname\":\"Bed\"}]}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            DevicesResponse.Device device = new DevicesResponse.Device();
            device.applianceId = "A1";
            device.productCode = "CS-X1-W";
            DevicesResponse saved = new DevicesResponse();
            saved.userDeviceListModel = new ArrayList<>(Collections.singletonList(device));
            saved.saveUserDeviceListModel(RuntimeEnvironment.getApplication());
            EoliaApplication.getInstance().myDevices.add(new MyDevice().setMyDevice(device));
            Bundle args = new Bundle();
            args.putSerializable("MODEL_NAME", device);
            args.putInt("MODEL_COUNT", 2);
            Intent intent = new Intent().putExtra(FragmentManageActivity.KEY_LAYOUT_ID, R.layout.fragment_my_device_delete)
                    .putExtra(FragmentManageActivity.KEY_BUNDLE, args);
            MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class, intent).setup().get();

            activity.findViewById(R.id.deleteDevice_button).performClick();
            List<MyDevice> cached = EoliaApplication.getInstance().myDevices;
            LocalCloud.idleWhile(() -> (cached.isEmpty() || !"A2".equals(cached.get(cached.size() - 1).appliance_id)));

            assertEquals("DELETE /api/devices/A1 ", cloud.requests.get(0));
            assertEquals(0, EoliaApplication.getInstance().appInfo.getAirconArray().size());
            assertEquals(1, cached.size());
        }
    }

    @Test
    public void renamingADeviceSendsTheNewNameAndUpdatesTheCache() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/devices/A1", "{\"appliance_id\":\"A1\",\"nickname\":\"Living\",\"product_code\":\"CS-X1\","
                    + "\"inst_place_id\":\"R1\",\"purchase_date\":\"2024-05-01\",\"point_code\":\"P1\"}");
            cloud.answer("GET /json/rooms.json", "{\"room_list\":[{\"room_id\":\"R1\",\"room_text\":\"Living room\"}]}");
            cloud.answer("GET /api/masters/shop_categories", "{\"shop_category_list\":[]}");
            cloud.answer("GET /api/masters/shop_areas", "{\"shop_area_list\":[]}");
            cloud.answer("GET /api/aircon_setting_locations", "{\"locations_list\":[{\"pref_code\":\"01\",\"pref_name\":\"North\","
                    + "\"point_list\":[{\"point_code\":\"P1\",\"point_name\":\"Town\"}]}]}");
            cloud.answer("PUT /api/devices/A1", 204);
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());
            DevicesResponse.Device device = new DevicesResponse.Device();
            device.applianceId = "A1";
            device.nickName = "Living";
            DevicesResponse saved = new DevicesResponse();
            saved.userDeviceListModel = new ArrayList<>(Collections.singletonList(device));
            saved.saveUserDeviceListModel(RuntimeEnvironment.getApplication());
            Bundle args = new Bundle();
            args.putSerializable("MODEL_NAME", device);
            args.putInt("MODEL_COUNT", 2);
            Intent intent = new Intent().putExtra(FragmentManageActivity.KEY_LAYOUT_ID, R.layout.fragment_my_device_input_for_update)
                    .putExtra(FragmentManageActivity.KEY_BUNDLE, args);
            MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class, intent).setup().get();
            EditText name = activity.findViewById(R.id.editText_device_name_edit);
            TextView point = activity.findViewById(2131297831);
            LocalCloud.idleWhile(() -> !"Town".contentEquals(point.getText()));

            name.setText("Study");
            activity.findViewById(2131296407).performClick();
            Aircon cached = EoliaApplication.getInstance().appInfo.getAirconArray().get(0);
            LocalCloud.idleWhile(() -> !"Study".equals(cached.getBaseInfo().getDeviceName()));

            String put = cloud.requests.get(cloud.requests.size() - 1);
            assertTrue(put, put.startsWith("PUT /api/devices/A1 ") && put.contains("\"nickname\":\"Study\"")
                    && put.contains("\"purchase_date\":\"2024-05-01\""));
            assertEquals("Study", cached.getBaseInfo().getDeviceName());
        }
    }
}
