package com.zennolor.SmartRAC.activity.apptop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import aircon.control.AirQualityFragment;
import aircon.control.BleModule;
import aircon.control.MainMenuController;
import aircon.control.MonitorListFragment;
import app.api.DevicesApi;
import app.cache.AppPrefs;
import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class MainActivityV6Test {

    private LocalCloud cloud;

    @Before
    public void signedInWithOneAircon() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cloud = new LocalCloud();
        cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\","
                + "\"product_code\":\"CS-X1\",\"appliance_type\":1}]}");
        cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":[]}");
        cloud.answer("GET /api/appliances/A1/status", "{\"appliance_id\":\"A1\",\"operation_status\":false,"
                + "\"operation_mode\":\"Cooling\",\"temperature\":26.0}");
        LocalCloud.signIn(activity);
        VersionsResponse versions = new VersionsResponse();
        versions.remotecontrolAttentionMessage = new VersionsResponse.RemotecontrolAttentionMessage();
        versions.remotecontrolAttentionMessage.attentionVersion = "1";
        AppPrefs.saveVersionData(activity, versions);
        AppPrefs.saveFirstMainActivity(activity, "1");
        new DevicesApi(activity).getDevices("").saveUserDeviceListModel(activity);
    }

    @After
    public void stopCloud() throws InterruptedException {
        cloud.close();
    }

    private MainActivityV6 startMain() {
        return Robolectric.buildActivity(MainActivityV6.class,
                new Intent().setClassName("com.zennolor.SmartRAC", MainActivityV6.class.getName())).setup().get();
    }

    /** Runs the main looper while the background requests answer, until the condition holds (at most 8 s). */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        return condition.getAsBoolean();
    }

    private static boolean showsTab(MainActivityV6 main, String name) {
        TabLayout tabs = main.findViewById(com.zennolor.SmartRAC.R.id.tab_layout);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (name.contentEquals(tabs.getTabAt(i).getText())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void mainScreenShowsTheUsersAircon() throws Exception {
        MainActivityV6 main = startMain();

        assertTrue(cloud.requests.toString(), waitFor(() -> showsTab(main, "Living")));
        assertTrue(cloud.requests.toString(), cloud.requests.contains("GET /api/appliances/A1/status "));
    }

    @Test
    public void startButtonSendsTheOperationCommand() throws Exception {
        cloud.answer("PUT /api/appliances/A1/status", "{\"appliance_id\":\"A1\",\"operation_status\":true,"
                + "\"operation_mode\":\"Cooling\",\"temperature\":26.0}");
        MainActivityV6 main = startMain();
        assertTrue(waitFor(() -> showsTab(main, "Living")));

        main.findViewById(com.zennolor.SmartRAC.R.id.startButton).performClick();

        assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.stream()
                .anyMatch(r -> r.startsWith("PUT /api/appliances/A1/status ") && r.contains("\"operation_status\":true"))));
    }

    /** The page the pager shows now (the resumed one) when it is of the given class. */
    private static Fragment shownPage(MainActivityV6 main, Class<?> page) {
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> page.isInstance(f) && f.isResumed()).findFirst().orElse(null);
    }

    private MainActivityV6 selectBottomTab(int itemId) throws Exception {
        MainActivityV6 main = startMain();
        assertTrue(waitFor(() -> showsTab(main, "Living")));
        BottomNavigationView navigation = main.findViewById(com.zennolor.SmartRAC.R.id.bottom_navigation);
        navigation.findViewById(itemId).performClick();
        return main;
    }

    @Test
    public void monitorTabShowsTheMonitorPage() throws Exception {
        MainActivityV6 main = selectBottomTab(com.zennolor.SmartRAC.R.id.menuMonitor);

        assertTrue(waitFor(() -> shownPage(main, MonitorListFragment.class) != null));
    }

    @Test
    public void autoTabShowsTheSceneCards() throws Exception {
        MainActivityV6 main = selectBottomTab(com.zennolor.SmartRAC.R.id.menuAuto);

        assertTrue(waitFor(() -> shownPage(main, BleModule.class) != null));
        RecyclerView cards = shownPage(main, BleModule.class).getView().findViewById(com.zennolor.SmartRAC.R.id.autoMenuList);
        assertEquals(4, cards.getAdapter().getItemCount());
    }

    @Test
    public void airQualityPageShowsTheAirQualityAndRoomMonitorFromTheCloud() throws Exception {
        cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":"
                + "[{\"function_id\":\"airquality\",\"function_value\":true}]}");
        cloud.answer("GET /api/appliances/A1/people_detection_history", "{\"agreement_status\":true}");
        cloud.answer("GET /json/air_quality_reference.json", "{}");
        cloud.answer("GET /api/appliances/A1/filter_usage", "{\"accumulation_rate\":40}");
        cloud.answer("GET /api/appliances/A1/air_quality_history", "{\"ai_status\":\"RUNNING\",\"daily\":{}}");
        MainActivityV6 main = selectBottomTab(com.zennolor.SmartRAC.R.id.menuMonitor);
        assertTrue(waitFor(() -> shownPage(main, MonitorListFragment.class) != null));

        main.showTab(MainMenuController.MenuMode.AIR_QUALITY);
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertTrue(cloud.requests.toString(), waitFor(() -> shownPage(main, AirQualityFragment.class) != null
                && "RUNNING".contentEquals(((TextView) shownPage(main, AirQualityFragment.class).getView()
                        .findViewById(com.zennolor.SmartRAC.R.id.airQualityText)).getText())));

        View page = shownPage(main, AirQualityFragment.class).getView();
        page.findViewById(com.zennolor.SmartRAC.R.id.roomMonitorButton).performClick();

        TextView roomMonitor = page.findViewById(com.zennolor.SmartRAC.R.id.roomMonitorText);
        assertTrue(cloud.requests.toString(), waitFor(() -> "40%".contentEquals(roomMonitor.getText())));
    }
}
