package app.ui.operatingratio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import app.api.DevicesApi;
import app.cache.AppPrefs;
import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class EcoInfoFragmentTest {

    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }


    @Test
    public void billCardShowsTheOperationHistoryTheCloudReturns() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\","
                    + "\"product_code\":\"CS-X1\",\"appliance_type\":1}]}");
            cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":[]}");
            cloud.answer("GET /api/appliances/A1/status", "{\"appliance_id\":\"A1\",\"operation_status\":false,"
                    + "\"operation_mode\":\"Cooling\",\"temperature\":26.0}");
            cloud.answer("GET /api/eco_history", "{\"history\":[{\"start_time\":\"2026-07-01T10:00:00\","
                    + "\"stop_time\":\"2026-07-01T12:30:00\",\"drive_mode_string\":\"Cooling\",\"bill\":37,"
                    + "\"setting_temp_min\":26.0,\"setting_temp_max\":27.0,\"setting_temp_list\":[26.0],"
                    + "\"outside_temp_min\":30.0,\"outside_temp_max\":31.0,\"outside_temp_list\":[30],"
                    + "\"bill_list\":[37],\"timeoffset\":[0]}]}");
            LocalCloud.signIn(activity);
            VersionsResponse versions = new VersionsResponse();
            versions.remotecontrolAttentionMessage = new VersionsResponse.RemotecontrolAttentionMessage();
            versions.remotecontrolAttentionMessage.attentionVersion = "1";
            AppPrefs.saveVersionData(activity, versions);
            AppPrefs.saveFirstMainActivity(activity, "1");
            new DevicesApi(activity).getDevices("").saveUserDeviceListModel(activity);
            MainActivityV6 main = Robolectric.buildActivity(MainActivityV6.class,
                    new Intent().setClassName("com.zennolor.SmartRAC", MainActivityV6.class.getName())).setup().get();
            TabLayout tabs = main.findViewById(R.id.tab_layout);
            assertTrue(waitFor(() -> tabs.getTabCount() > 0 && "Living".contentEquals(tabs.getTabAt(tabs.getTabCount() - 1).getText())));

            main.bottomNavigation.setSelectedItemId(R.id.menuMonitor);
            assertTrue(waitFor(() -> main.findViewById(R.id.monitorList) != null
                    && ((RecyclerView) main.findViewById(R.id.monitorList)).findViewHolderForAdapterPosition(2) != null));
            ((RecyclerView) main.findViewById(R.id.monitorList)).findViewHolderForAdapterPosition(2).itemView.performClick();
            assertTrue(waitFor(() -> {
                TextView bill = main.findViewById(R.id.tv_eco_desired_temp_message_bill);
                return bill != null && bill.isShown();
            }));

            assertEquals("37", ((TextView) main.findViewById(R.id.tv_eco_desired_temp_message_bill)).getText().toString());
            assertEquals("Cooling", ((TextView) main.findViewById(R.id.tv_operation_mode_value)).getText().toString());
        }
    }
}
