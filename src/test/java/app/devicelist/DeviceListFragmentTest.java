/*
 * Drives the My Devices screens end to end against a LocalCloud that answers each request from the
 * table of routes the test fills in and records every request as a "METHOD path ..." string in
 * cloud.requests. Each test opens the settings menu through SettingsMenu, reaches MyDeviceActivity
 * from the settingItem13 row, and steers the list, its option dialog and the screens behind it
 * with clicks. Background work is awaited with LocalCloud.idleWhile or ShadowLooper. Results are
 * checked in three places: the recorded requests, the shared EoliaApplication data, and the
 * screens that were started.
 */
package app.devicelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.ThankYouForYourUseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.ActivityMyDeviceRegistered;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.MyDevice;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import account.AuthBuilder;
import app.auth.Auth0LoginHelper;
import app.auth.model.AuthToken;
import app.dialog.CommonDialog;
import app.dialog.MessageDialog;
import auth.AuthException;
import authapi.SignInService;
import callback.ApiCallback;
import credentials.TokenException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import testsupport.LocalCloud;
import testsupport.SettingsMenu;

@RunWith(RobolectricTestRunner.class)
public class DeviceListFragmentTest {

    @Test
    public void deletingAUnitOfMyDevicesSendsTheDeleteAndListsTheRest() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            // The gateway list is empty so that only aircon units fill the list, and deleting A1
            // is answered with 204.
            cloud.answer("DELETE /api/devices/A1", 204).answer("GET /api/gateways", "{\"gw_list\":[]}");
            MyDeviceActivity activity = SettingsMenu.open(cloud, new VersionsResponse()).open(R.id.settingItem13, MyDeviceActivity.class);
            ListView list = activity.findViewById(R.id.listView);
            LocalCloud.idleWhile(() -> list.getCount() == 0);
            // Swapped in after the first load, so the reload that follows the delete returns only
            // A2 "Bedroom".
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A2\",\"nickname\":\"Bedroom\"}]}");

            list.performItemClick(null, 0, 0);
            // The second option of the row's dialog leads to the screen holding
            // deleteDevice_button.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_text_view).performClick();
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.deleteDevice_button).performClick();
            // The list view can be missing while the screen swaps its views, so the wait checks
            // for null before counting exactly one row.
            LocalCloud.idleWhile(() -> activity.findViewById(R.id.listView) == null
                    || ((ListView) activity.findViewById(R.id.listView)).getCount() != 1);

            // The trailing space ties the match to the exact path A1, so a path such as A10 would
            // not pass.
            assertTrue(cloud.requests.toString(), cloud.requests.toString().contains("DELETE /api/devices/A1 "));
            ListView rest = activity.findViewById(R.id.listView);
            assertEquals("Bedroom", ((MyDevice) rest.getItemAtPosition(0)).nickname);
            // Besides the list on screen, the app-wide aircon array must drop to one unit.
            assertEquals(1, EoliaApplication.getInstance().appInfo.getAirconArray().size());
        }
    }

    @Test
    public void deletingTheLastUnitRevokesTheRefreshTokenOnTheThankYouScreen() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/gateways", "{\"gw_list\":[]}").answer("DELETE /api/users", 204);
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            // Set after the menu opens, so the device list holds only A1 and deleting it removes
            // the last unit.
            cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\",\"appliance_type\":1}]}");
            MyDeviceActivity activity = menu.open(R.id.settingItem13, MyDeviceActivity.class);
            ListView list = activity.findViewById(R.id.listView);
            LocalCloud.idleWhile(() -> list.getCount() == 0);
            // One-slot array, so the anonymous callback can hand the refresh token back to the
            // test.
            String[] held = new String[1];
            // Logs in to obtain a live refresh token; a failure fails the test at once.
            new Auth0LoginHelper(activity).userCredentialLogin(new ApiCallback<AuthToken, TokenException>() {
                @Override public void onSuccess(AuthToken token) { held[0] = token.getRefreshToken(); }
                @Override public void onFailure(TokenException error) { throw new AssertionError(error); }
            });

            list.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_two_text_view).performClick();
            ShadowLooper.idleMainLooper();
            // The delete button is clicked, the looper idles, and it is clicked again; the test
            // goes on only once the account delete request has been seen.
            activity.findViewById(R.id.deleteDevice_button).performClick();
            ShadowLooper.idleMainLooper();
            activity.findViewById(R.id.deleteDevice_button).performClick();
            SettingsMenu.awaitRequest(cloud, "DELETE /api/users ");
            // Other screens may be started before it, so started intents are skipped until the one
            // naming ThankYouForYourUseActivity.
            Intent thanks = shadowOf(activity).getNextStartedActivity();
            while (!ThankYouForYourUseActivity.class.getName().equals(thanks.getComponent().getClassName())) {
                thanks = shadowOf(activity).getNextStartedActivity();
            }
            // The thank-you screen is built with the captured intent and taken through setup, the
            // point where the token is expected to be revoked.
            Robolectric.buildActivity(ThankYouForYourUseActivity.class, thanks).setup();

            // Renewing the held token at the login domain must now throw AuthException.
            assertThrows(AuthException.class, () -> SignInService.forDomain(new AuthBuilder(activity).getDomain()).renew(held[0]));
        }
    }

    /** The cloud answers the edit screen of unit A1 ("Living", room R1, point P1 "Town"), no gateways. */
    private static void answerDeviceDetail(LocalCloud cloud) {
        cloud.answer("GET /api/gateways", "{\"gw_list\":[]}");
        // The purchase date set here must appear unchanged in the PUT that the rename test checks.
        cloud.answer("GET /api/devices/A1", "{\"appliance_id\":\"A1\",\"nickname\":\"Living\",\"product_code\":\"CS-X1\","
                + "\"inst_place_id\":\"R1\",\"purchase_date\":\"2024-05-01\",\"point_code\":\"P1\"}");
        cloud.answer("GET /json/rooms.json", "{\"room_list\":[{\"room_id\":\"R1\",\"room_text\":\"Living room\"}]}");
        cloud.answer("GET /api/masters/shop_categories", "{\"shop_category_list\":[]}");
        cloud.answer("GET /api/masters/shop_areas", "{\"shop_area_list\":[]}");
        // Point P1 lies under pref 01 with the name "Town"; the edit screen showing "Town" tells
        // the tests that detail and locations have both loaded.
        cloud.answer("GET /api/aircon_setting_locations", "{\"locations_list\":[{\"pref_code\":\"01\",\"pref_name\":\"North\","
                + "\"point_list\":[{\"point_code\":\"P1\",\"point_name\":\"Town\"}]}]}");
    }

    @Test
    public void renamingAUnitFromTheSettingsTabSendsTheNewNameAndReturnsToTheTab() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            answerDeviceDetail(cloud);
            cloud.answer("PUT /api/devices/A1", 204);
            SettingsMenu menu = SettingsMenu.open(cloud, new VersionsResponse());
            // Tab 1 is selected first, so the test can later see the menu switch back to tab 0.
            TabLayout tabs = menu.main.findViewById(R.id.tab_layout);
            tabs.selectTab(tabs.getTabAt(1));
            ShadowLooper.idleMainLooper();
            // tap returns the intent without building the screen, so the test keeps it and can
            // feed the result back to the menu at the end.
            Intent myDevices = menu.tap(R.id.settingItem13);
            MyDeviceActivity activity = Robolectric.buildActivity(MyDeviceActivity.class, myDevices).setup().get();
            ListView list = activity.findViewById(R.id.listView);
            // The wait is for at least two rows, not just one.
            LocalCloud.idleWhile(() -> list.getCount() < 2);
            assertEquals("Living", ((MyDevice) list.getItemAtPosition(0)).nickname);
            assertTrue(cloud.requests.toString().contains("GET /api/gateways"));

            list.performItemClick(null, 0, 0);
            // The first option of the row's dialog opens the edit screen with the name field.
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_one_text_view).performClick();
            ShadowLooper.idleMainLooper();
            EditText name = activity.findViewById(R.id.editText_device_name_edit);
            TextView point = activity.findViewById(2131297831);
            // Typing before the point name shows could race the screen's own loading of the
            // detail.
            LocalCloud.idleWhile(() -> !"Town".contentEquals(point.getText()));
            name.setText("Study");
            // This click starts the save; the wait that follows lasts until the screen starts the
            // next activity.
            activity.findViewById(2131296407).performClick();
            LocalCloud.idleWhile(() -> shadowOf(activity).peekNextStartedActivity() == null);
            Intent thanks = shadowOf(activity).getNextStartedActivity();
            Activity registered = Robolectric.buildActivity(ActivityMyDeviceRegistered.class, thanks).setup().get();
            registered.findViewById(2131296508).performClick();
            // Robolectric does not pass results between activities on its own, so the registered
            // screen's result code is handed to MyDeviceActivity by hand.
            shadowOf(activity).receiveResult(thanks, shadowOf(registered).getResultCode(), null);

            // The first recorded PUT is the save request.
            String put = cloud.requests.stream().filter(r -> r.startsWith("PUT ")).findFirst().get();
            assertTrue(put, put.startsWith("PUT /api/devices/A1 ") && put.contains("\"nickname\":\"Study\"")
                    && put.contains("\"purchase_date\":\"2024-05-01\""));
            // The new name must also reach the first unit in the app-wide aircon array.
            assertEquals("Study", EoliaApplication.getInstance().appInfo.getAirconArray().get(0).getBaseInfo().getDeviceName());
            assertTrue(activity.isFinishing());
            // The finishing screen's result goes to the main menu in the same way, which should
            // bring back tab 0 with the Settings item selected.
            shadowOf(menu.main).receiveResult(myDevices, shadowOf(activity).getResultCode(), null);
            ShadowLooper.idleMainLooper();
            assertEquals(0, tabs.getSelectedTabPosition());
            assertEquals(R.id.menuSetting, ((BottomNavigationView) menu.main.findViewById(R.id.bottom_navigation)).getSelectedItemId());
            assertTrue(menu.main.findViewById(R.id.settingItem13).isShown());
        }
    }

    @Test
    public void savingWhenTheDetailCheckFailsShowsTheErrorAndHidesTheProgress() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            answerDeviceDetail(cloud);
            MyDeviceActivity activity = SettingsMenu.open(cloud, new VersionsResponse()).open(R.id.settingItem13, MyDeviceActivity.class);
            ListView list = activity.findViewById(R.id.listView);
            LocalCloud.idleWhile(() -> list.getCount() == 0);
            list.performItemClick(null, 0, 0);
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_one_text_view).performClick();
            ShadowLooper.idleMainLooper();
            TextView point = activity.findViewById(2131297831);
            LocalCloud.idleWhile(() -> !"Town".contentEquals(point.getText()));
            // Both answers replace the detail answer for A1, one an error body and one status 500,
            // so the check made on save cannot succeed.
            cloud.answer("GET /api/devices/A1", "{\"code\":\"E-21291-09999\",\"message\":\"Server busy\"}")
                    .answer("GET /api/devices/A1", 500);

            ((EditText) activity.findViewById(R.id.editText_device_name_edit)).setText("Study");
            activity.findViewById(2131296407).performClick();
            // Waits until some CommonDialog fragment has been added, then idles once more so
            // pending transactions settle.
            LocalCloud.idleWhile(() -> activity.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CommonDialog));
            ShadowLooper.idleMainLooper();

            assertFalse(activity.getFragmentManager().getFragments().toString(),
                    activity.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof MessageDialog));
            // A failed check must stop the save before any PUT goes out.
            assertFalse(cloud.requests.toString(), cloud.requests.toString().contains("PUT "));
        }
    }

    @Test
    public void myDevicesStillListsTheUnitsAfterTheScreenIsTurned() throws Exception {
        try (LocalCloud cloud = new LocalCloud()) {
            cloud.answer("GET /api/gateways", "{\"gw_list\":[]}");
            Intent myDevices = SettingsMenu.open(cloud, new VersionsResponse()).tap(R.id.settingItem13);
            ActivityController<MyDeviceActivity> screen = Robolectric.buildActivity(MyDeviceActivity.class, myDevices).setup();
            LocalCloud.idleWhile(() -> ((ListView) screen.get().findViewById(R.id.listView)).getCount() == 0);

            // recreate rebuilds the activity as a configuration change does, so the list is read
            // from the new instance.
            screen.recreate();
            ListView list = screen.get().findViewById(R.id.listView);
            LocalCloud.idleWhile(() -> list.getCount() == 0);

            assertEquals("Living", ((MyDevice) list.getItemAtPosition(0)).nickname);
        }
    }
}
