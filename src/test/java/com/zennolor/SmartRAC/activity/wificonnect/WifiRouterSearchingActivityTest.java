/*
 * Walks the router-based Wi-Fi setup from the remote-control screen to the search for an adapter
 * on the home network: once with a simulated adapter that answers, once with none. open() clicks a
 * view and builds whatever screen the click started, found by class name, and next() drives the
 * looper and its clock until a start appears. The first test checks both sides of the exchange:
 * the SSDP search and the hash POST the adapter received, and the status POST the cloud received
 * with the adapter's part number.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;

import device.RouterAdapter;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.HomeWifi;
import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class WifiRouterSearchingActivityTest {

    @Test
    public void routerSetupFindsTheAdapterPostsItsHashAndOpensProfileRegistration() throws Exception {
        HomeWifi.join();
        // Both resources close at the end of the try, whatever the outcome.
        try (LocalCloud cloud = new LocalCloud(); RouterAdapter adapter = new RouterAdapter()) {
            // The status path is built from this adapter's hashGuid, so the stubs match whatever
            // hash the adapter reports.
            String status = "/api/appliances/" + adapter.hashGuid + "/status";
            cloud.answer("GET /api/devices", "{\"ac_list\":[]}");
            // The status POST gets 202 and the status GET returns appliance id A1.
            cloud.answer("POST " + status, 202);
            cloud.answer("GET " + status, "{\"appliance_id\":\"A1\"}");
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());

            // The same four clicks lead from the remote-control screen to the router search; each
            // step opens the screen its click started.
            Activity activity = open(toRemoteControlScreen(), R.id.next_button);
            activity = open(activity, R.id.text_link);
            activity = open(activity, R.id.btn_router_connect);
            activity = open(activity, R.id.wifi_router_next_button);
            Intent next = next(activity);
            assertEquals(WifiRetrievalResultShowActivity.class.getName(), next.getComponent().getClassName());

            activity = Robolectric.buildActivity(WifiRetrievalResultShowActivity.class, next).setup().get();
            ViewGroup found = activity.findViewById(R.id.container_can_select);
            // Found adapters are added to the container as they are discovered, so the wait lasts
            // until there is at least one; child 0 is the first.
            LocalCloud.idleWhile(() -> found.getChildCount() == 0);
            TextView item = found.getChildAt(0).findViewById(R.id.content);
            // The list entry shows the adapter's part id.
            assertEquals(adapter.partId, item.getText().toString());
            item.performClick();
            activity = open(activity, R.id.bt_layout);
            activity.findViewById(R.id.register_button).performClick();
            // The register click starts the next screen only after the exchange with the adapter
            // and the cloud.
            next = next(activity);

            assertEquals(WifiMyDeviceLoginActivity.class.getName(), next.getComponent().getClassName());
            DevicesDetailResponse device = (DevicesDetailResponse) next.getSerializableExtra("dataSource");
            assertEquals(adapter.hashGuid, device.hashedGuid);
            assertEquals(adapter.partId, device.productCode);
            // The first message the adapter got is an SSDP M-SEARCH; the last is a POST whose body
            // ends with the HASHGUID field.
            assertTrue(adapter.requests.get(0), adapter.requests.get(0).startsWith("M-SEARCH * HTTP/1.1\r\n"));
            String post = adapter.requests.get(adapter.requests.size() - 1);
            assertTrue(post, post.startsWith("POST ") && post.endsWith("\r\nHASHGUID=" + adapter.hashGuid));
            // The log entry must match exactly, including the JSON body with the part id as
            // product_code.
            assertTrue(cloud.requests.toString(), cloud.requests.contains("POST " + status + " {\"product_code\":\"" + adapter.partId + "\"}"));
        }
    }

    @Test
    public void noAdapterAnsweringTheSearchOffersARetryOrTheSetupTop() throws Exception {
        HomeWifi.join();
        // The same steps as the first test, but with no cloud and no adapter, so the search finds
        // nothing.
        Activity activity = open(open(open(toRemoteControlScreen(), R.id.next_button), R.id.text_link), R.id.btn_router_connect);
        activity = open(activity, R.id.wifi_router_next_button);
        // Up to 600 passes of 50 ms real sleep; each pass runs only looper tasks already due,
        // unlike next(), which also moves the clock.
        for (int i = 0; i < 600 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // btnNo is the choice that leaves the search and goes to the setup top.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnNo).performClick();
        assertEquals(WifiTopActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks remote control type B on the selection screen, which opens the remote control screen. */
    private static Activity toRemoteControlScreen() {
        Activity selection = Robolectric.buildActivity(WifiRemoteControlSelection2Activity.class).setup().get();
        // Type B is the choice that leads to the remote-control screen, as WifiTopActivityTest
        // also checks.
        selection.findViewById(R.id.remote_control_type_b).performClick();
        return Robolectric.buildActivity(WifiRemoteControlActivity.class, shadowOf(selection).getNextStartedActivity()).setup().get();
    }

    /** Clicks the view and opens the screen that the click starts. */
    private static Activity open(Activity activity, int viewId) throws InterruptedException {
        activity.findViewById(viewId).performClick();
        Intent next = next(activity);
        // The class is read from the intent, so open() works for any screen the click starts.
        return Robolectric.buildActivity(classOf(next), next).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            // An unknown class name becomes a test failure.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Runs the main looper and its clock, 50 ms at a time for up to 30 s, until the activity starts another. */
    private static Intent next(Activity activity) throws InterruptedException {
        // One check comes before any waiting, so a start that already happened returns at once.
        // After 600 empty passes it returns null, and callers then fail when they read the
        // component.
        Intent next = shadowOf(activity).getNextStartedActivity();
        for (int i = 0; i < 600 && next == null; i++) {
            Thread.sleep(50);
            // Moves the looper clock 50 ms per pass, in step with the real sleep, so delayed tasks
            // come due; 600 passes cover 30 s of each.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            next = shadowOf(activity).getNextStartedActivity();
        }
        return next;
    }
}
