/*
 * Drives MainActivityV6 end to end on Robolectric against a LocalCloud that answers the app's HTTP
 * requests with canned JSON. Before each test, two aircons (A1 Living and A2 Bedroom) are signed
 * in and their device list is saved. Each test may add or override replies, starts the activity,
 * then alternates user actions with waitFor, which steps the main looper until the screen or the
 * recorded requests reach the expected state. Helpers find the resumed pager page, the error
 * dialog, the monitor cards and the new-message sheet.
 */
package com.zennolor.SmartRAC.activity.apptop;

import static com.zennolor.SmartRAC.activity.login.SplashStartupTest.showsTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.slider.Slider;
import com.google.android.material.tabs.TabLayout;
import com.google.firebase.messaging.RemoteMessage;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.ErrorWebViewActivity;
import com.zennolor.SmartRAC.activity.NotificationDetailActivityV6;
import com.zennolor.SmartRAC.activity.WebViewActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.PowerSaveSelectActivityTest;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.aircon.AirconMainSetting;
import com.zennolor.SmartRAC.model.json.TransitionUrl;
import com.zennolor.SmartRAC.model.response.Entity.CommonMsg;
import com.zennolor.SmartRAC.model.response.VersionsResponse;
import com.zennolor.SmartRAC.service.PanaFirebaseMessagingService;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import aircon.control.AirQualityFragment;
import aircon.control.AirconControlFragment;
import aircon.control.AirconListener;
import aircon.control.BleModule;
import aircon.control.MessageListFragment;
import aircon.control.MonitorListFragment;
import aircon.control.RoomMonitorFragment;
import app.api.DevicesApi;
import app.cache.AppPrefs;
import app.dialog.ModeSelectDialog;
import app.dialog2.SheetDialogFragment;
import app.ui.operatingratio.OperatingRatioFragment;
import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
public class MainActivityV6Test {

    private LocalCloud cloud;

    @Before
    public void signedInWithTwoAircons() throws Exception {
        // Sign-in and the preference writes need a context, and a plain Activity serves before the
        // screen under test exists.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        cloud = new LocalCloud();
        // Both aircons share product code CS-X1, so the single function reply below serves both.
        // Both start off: A1 cooling at 26.0 and A2 heating at 22.0, values the tests later read
        // back from the temperature text.
        cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\","
                + "\"product_code\":\"CS-X1\",\"appliance_type\":1},{\"appliance_id\":\"A2\",\"nickname\":\"Bedroom\","
                + "\"product_code\":\"CS-X1\",\"appliance_type\":1}]}");
        // An empty function list, so no optional monitor function is switched on unless a test
        // replaces this reply.
        cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":[]}");
        cloud.answer("GET /api/appliances/A1/status", "{\"appliance_id\":\"A1\",\"operation_status\":false,"
                + "\"operation_mode\":\"Cooling\",\"temperature\":26.0}");
        cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":false,"
                + "\"operation_mode\":\"Heating\",\"temperature\":22.0}");
        LocalCloud.signIn(activity);
        // These records are saved before startMain, so they are already in the preferences when
        // the main screen starts.
        VersionsResponse versions = new VersionsResponse();
        versions.remotecontrolAttentionMessage = new VersionsResponse.RemotecontrolAttentionMessage();
        versions.remotecontrolAttentionMessage.attentionVersion = "1";
        AppPrefs.saveVersionData(activity, versions);
        AppPrefs.saveFirstMainActivity(activity, "1");
        // Fetches the device list from the cloud now and saves it, so the main screen starts with
        // both aircons already stored.
        new DevicesApi(activity).getDevices("").saveUserDeviceListModel(activity);
    }

    @After
    public void stopCloud() throws InterruptedException {
        // Closing stops the server, so the next test can start its own.
        cloud.close();
    }

    /**
     * Takes the activity through setup (create, start and resume) with an intent that names its
     * own component.
     */
    private MainActivityV6 startMain() {
        return Robolectric.buildActivity(MainActivityV6.class,
                new Intent().setClassName("com.zennolor.SmartRAC", MainActivityV6.class.getName())).setup().get();
    }

    /** Runs the main looper while the background requests answer, until the condition holds (at most 8 s). */
    private static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // Runs up to 160 rounds of 50 ms real sleep plus 50 ms of looper time. The sleep lets the
        // server threads answer, and the idle delivers their results and posted UI work. The
        // condition is checked once more after the loop, so false means it still failed after the
        // last round.
        for (int i = 0; i < 160 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return condition.getAsBoolean();
    }

    /**
     * A1 is shown first. Its status is fetched at start, while A2's is fetched only when A2's tab
     * is chosen.
     */
    @Test
    public void mainScreenShowsTheUsersAirconsAndNamesTheShownOneInTheDrawer() throws Exception {
        // Overrides the @Before reply so A2 is running at 24.0 once its tab opens. The PUT reply
        // gives 24.5, the value after one press of the up button (24.0 plus 0.5).
        cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":true,"
                + "\"operation_mode\":\"Heating\",\"temperature\":24.0}");
        cloud.answer("PUT /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":true,"
                + "\"operation_mode\":\"Heating\",\"temperature\":24.5}");
        AppPrefs.putBoolean(RuntimeEnvironment.getApplication(), "IS_FIRST_MAIN_VUP", true);
        AppPrefs.putBoolean(RuntimeEnvironment.getApplication(), "IS_FIRST_SERVICE_GUIDE", true);
        MainActivityV6 main = startMain();

        // The request list is the failure message, so a missing reply shows which requests were
        // made.
        assertTrue(cloud.requests.toString(), waitFor(() -> showsTab(main, "Living") && showsTab(main, "Bedroom")));
        // cloud.requests is a list, so contains needs the whole record: method, path and a
        // trailing space with no body.
        assertTrue(cloud.requests.toString(), cloud.requests.contains("GET /api/appliances/A1/status "));
        assertFalse(cloud.requests.toString(), cloud.requests.contains("GET /api/appliances/A2/status "));
        TextView drawerName = main.findViewById(R.id.drawerDeviceName);
        assertTrue(waitFor(() -> "Living".contentEquals(drawerName.getText())));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();

        // Tab 0 is the all-aircons list, so tab index 2 is Bedroom. Showing 24.0 proves A2's
        // status was fetched on selection, and the drawer name follows it.
        assertTrue(cloud.requests.toString(), waitFor(() -> shownPage(main, AirconControlFragment.class) != null
                && "24.0".contentEquals(((TextView) shownPage(main, AirconControlFragment.class).getView()
                        .findViewById(R.id.temperatureText)).getText())));
        assertTrue(waitFor(() -> "Bedroom".contentEquals(drawerName.getText())));
        // One press of the up button must send a PUT that keeps the unit running and carries 24.5.
        shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.temperatureUpButton).performClick();
        assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.stream()
                .anyMatch(r -> r.startsWith("PUT /api/appliances/A2/status ") && r.contains("\"operation_status\":true")
                        && r.contains("\"temperature\":24.5"))));

        // A2 now reports 20.0, and both message endpoints get empty answers, since a refresh also
        // loads messages.
        cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":true,"
                + "\"operation_mode\":\"Heating\",\"temperature\":20.0}").answer("GET /api/common_messages", "{}")
                .answer("GET /api/messages", "{\"message_list\":[]}");
        // Without this wait, the refresh press could fall inside the debounce window or the lock
        // left by the last PUT.
        waitASecond();
        shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.refreshButton).performClick();
        // The text changing to 20.0 shows that the refresh replaced the shown status with the new
        // reply.
        assertTrue(cloud.requests.toString(), waitFor(() -> "20.0".contentEquals(((TextView) shownPage(main,
                AirconControlFragment.class).getView().findViewById(R.id.temperatureText)).getText())));
    }

    /**
     * Chooses heating, a manual wind level and a raised temperature, then presses start and checks
     * that one PUT carries all three. It then checks that slider drags send while running but not
     * while stopped.
     */
    @Test
    public void controlSendsTheModeWindAndTemperatureChosenWithStart() throws Exception {
        // This reply answers every PUT until it is replaced further down: running, heating, 22.5.
        cloud.answer("PUT /api/appliances/A1/status", "{\"appliance_id\":\"A1\",\"operation_status\":true,"
                + "\"operation_mode\":\"Heating\",\"temperature\":22.5}");
        MainActivityV6 main = startMain();
        // 26.0 is A1's temperature from the @Before reply, so seeing it means the control page has
        // loaded A1's status.
        assertTrue(waitFor(() -> shownPage(main, AirconControlFragment.class) != null
                && "26.0".contentEquals(((TextView) shownPage(main, AirconControlFragment.class).getView()
                        .findViewById(R.id.temperatureText)).getText())));
        View page = shownPage(main, AirconControlFragment.class).getView();
        // Stores 22.0 for A1 under the same label the dialog row is found by. Choosing that mode
        // then shows 22.0, and one up press gives the expected 22.5.
        AirconMainSetting heating = new AirconMainSetting();
        heating.setTemperature(22.0);
        AppPrefs.saveDriveModeTemperature(main, "A1", "\u6696 \u623f", heating);

        // ModeSelectDialog is a framework Fragment, so it is searched for in getFragmentManager,
        // not the support manager.
        page.findViewById(R.id.driveModeButton).performClick();
        // Runs the posted dialog show before the fragment list is searched.
        ShadowLooper.idleMainLooper();
        for (android.app.Fragment dialog : main.getFragmentManager().getFragments()) {
            if (dialog instanceof ModeSelectDialog) {
                PowerSaveSelectActivityTest.row(dialog.getView(), "\u6696 \u623f").performClick();
            }
        }
        // The wind sheet is a support fragment tagged WindSettingDialog whose first child holds
        // the controls. Unchecking auto and setting the slider to 3 should yield wind_volume 3
        // once the dialog button confirms.
        page.findViewById(R.id.windButton).performClick();
        ShadowLooper.idleMainLooper();
        SheetDialogFragment sheet = (SheetDialogFragment) main.getSupportFragmentManager().findFragmentByTag("WindSettingDialog");
        View wind = sheet.getChildFragmentManager().getFragments().get(0).getView();
        ((CheckBox) wind.findViewById(R.id.autoWindLevelCheckBox)).setChecked(false);
        ((Slider) wind.findViewById(R.id.windLevelSlider)).setValue(3);
        sheet.getDialog().findViewById(R.id.dialogButton).performClick();
        // Up then start: the start PUT is expected to carry mode, wind and 22.5 together.
        page.findViewById(R.id.temperatureUpButton).performClick();
        page.findViewById(R.id.startButton).performClick();

        // The button label and the text show the choices before the request itself is checked.
        assertEquals("\u6696 \u623f", ((TextView) page.findViewById(R.id.driveModeButton)).getText().toString());
        assertEquals("22.5", ((TextView) page.findViewById(R.id.temperatureText)).getText().toString());
        assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.stream()
                .anyMatch(r -> r.startsWith("PUT /api/appliances/A1/status ") && r.contains("\"operation_status\":true")
                        && r.contains("\"operation_mode\":\"Heating\"") && r.contains("\"wind_volume\":3")
                        && r.contains("\"temperature\":22.5"))));

        // Cleared so that the next waitFor sees only requests caused by the drag.
        cloud.requests.clear();
        drag(shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.temperatureSlider));
        assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.stream().anyMatch(r -> r.startsWith("PUT /api/appliances/A1/status "))));
        waitASecond();
        cloud.requests.clear();
        // From here on, the cloud answers PUTs with the unit stopped.
        cloud.answer("PUT /api/appliances/A1/status", "{\"appliance_id\":\"A1\",\"operation_status\":false,"
                + "\"operation_mode\":\"Heating\",\"temperature\":22.5}");
        shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.stopButton).performClick();
        assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.stream().anyMatch(r -> r.startsWith("PUT /api/appliances/A1/status ")
                && r.contains("\"operation_status\":false"))));
        waitASecond();
        cloud.requests.clear();
        // While stopped, a drag must send nothing, yet the temperature text must still follow the
        // slider value.
        Slider stoppedSlider = shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.temperatureSlider);
        drag(stoppedSlider);
        waitASecond();
        assertTrue(cloud.requests.toString(), cloud.requests.isEmpty());
        assertEquals(String.valueOf(stoppedSlider.getValue()), ((TextView) shownPage(main, AirconControlFragment.class).getView()
                .findViewById(R.id.temperatureText)).getText().toString());
        shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.startButton).performClick();
        // The expected temperature is the slider's float joined into a string, the same form the
        // text was compared with above.
        assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.stream().anyMatch(r -> r.startsWith("PUT /api/appliances/A1/status ")
                && r.contains("\"operation_status\":true") && r.contains("\"temperature\":" + stoppedSlider.getValue()))));
        // Two refresh presses, each after a one-second wait, must each send a status GET, so no
        // refresh is swallowed after start.
        for (int press = 0; press < 2; press++) {
            waitASecond();
            cloud.requests.clear();
            shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.refreshButton).performClick();
            assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.contains("GET /api/appliances/A1/status ")));
        }
    }

    /** Lets a second pass on the wall clock (the buttons' debounce) and on the looper (the operation lock's timer). */
    private static void waitASecond() throws InterruptedException {
        // 1100 ms leaves 100 ms of margin past one second. Robolectric's wall clock and looper
        // clock advance separately, so both must move.
        Thread.sleep(1100);
        ShadowLooper.idleMainLooper(1100, TimeUnit.MILLISECONDS);
    }

    /** Drags the slider's thumb across half its width and lets go, as a finger does. */
    private static void drag(Slider slider) {
        // One gesture of three events sharing a down time. The move and up follow 100 and 200 ms
        // later, going from a quarter to three quarters of the width at mid-height.
        long time = SystemClock.uptimeMillis();
        float y = slider.getHeight() / 2f;
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, slider.getWidth() / 4f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, MotionEvent.ACTION_MOVE, slider.getWidth() * 3 / 4f, y, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(time, time + 200, MotionEvent.ACTION_UP, slider.getWidth() * 3 / 4f, y, 0));
    }

    /**
     * With A2's status unreadable, its row in the all-aircons list shows a placeholder and an
     * error icon, while A1's row shows empty button text.
     */
    @Test
    public void allTabMarksTheAirconWhoseStatusCouldNotBeRead() throws Exception {
        // Two replies are registered for A2's status: an error body and a bare 500 status code.
        cloud.answer("GET /api/appliances/A2/status", "{\"code\":\"E-21291-00002\",\"message\":\"busy\"}")
                .answer("GET /api/appliances/A2/status", 500);
        MainActivityV6 main = startMain();
        assertTrue(waitFor(() -> showsTab(main, "Bedroom")));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(0).select();

        // Tab 0's page implements AirconListener, and row 1 of its list is the Bedroom aircon.
        assertTrue(waitFor(() -> shownPage(main, AirconListener.class) != null));
        ListView rows = shownPage(main, AirconListener.class).getView().findViewById(R.id.airconListView);
        // getView with no convertView builds a fresh row from the adapter's current data, so no
        // layout pass is needed for the check.
        View bedroom = rows.getAdapter().getView(1, null, rows);
        assertEquals("ーー", ((TextView) bedroom.findViewById(R.id.button)).getText().toString());
        assertEquals(View.VISIBLE, bedroom.findViewById(R.id.error_icon).getVisibility());
        assertEquals("", ((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.button)).getText().toString());
    }

    /**
     * device_errstatus true leads to a visualized-error request for A2. When A2's tab opens, its
     * message fills the dialog, and OK opens ErrorWebViewActivity with the error code.
     */
    @Test
    public void aDeviceErrorIsShownOnItsTabAndOpensTheErrorPage() throws Exception {
        cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":false,"
                + "\"operation_mode\":\"Heating\",\"temperature\":22.0,\"device_errstatus\":true}");
        cloud.answer("GET /api/appliances/A2/visualized_error", "{\"error_list\":[{\"error_code\":\"H11\","
                + "\"error_message\":\"Check the indoor unit\"}]}");
        // The application object's transitionUrl is replaced with an empty one before start, the
        // state under which the error page is checked.
        EoliaApplication.getInstance().transitionUrl = new TransitionUrl();
        MainActivityV6 main = startMain();
        assertTrue(waitFor(() -> showsTab(main, "Bedroom") && cloud.requests.contains("GET /api/appliances/A2/visualized_error ")));

        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();

        assertTrue(waitFor(() -> errorDialog(main) != null));
        assertEquals("Check the indoor unit", ((TextView) errorDialog(main).getView().findViewById(R.id.content)).getText().toString());
        errorDialog(main).getView().findViewById(R.id.ok).performClick();
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(ErrorWebViewActivity.class.getName(), page.getComponent().getClassName());
        // H11 from the visualized-error reply arrives in the extra as device_error_code.
        assertEquals("H11", ((AirconBaseInfo) page.getSerializableExtra(ErrorWebViewActivity.EXTRA_AIRCON_BASE_INFO)).device_error_code);
    }

    @Test
    public void theErrorPageWithoutADetailAddressClosesOnBack() throws Exception {
        cloud.answer("GET /api/appliances/A2/status", "{\"appliance_id\":\"A2\",\"operation_status\":false,"
                + "\"operation_mode\":\"Heating\",\"temperature\":22.0,\"device_errstatus\":true}");
        cloud.answer("GET /api/appliances/A2/visualized_error", "{\"error_list\":[{\"error_code\":\"H11\","
                + "\"error_message\":\"Check the indoor unit\"}]}");
        EoliaApplication.getInstance().transitionUrl = new TransitionUrl();
        MainActivityV6 main = startMain();
        assertTrue(waitFor(() -> showsTab(main, "Bedroom") && cloud.requests.contains("GET /api/appliances/A2/visualized_error ")));
        ((TabLayout) main.findViewById(R.id.tab_layout)).getTabAt(2).select();
        assertTrue(waitFor(() -> errorDialog(main) != null));
        errorDialog(main).getView().findViewById(R.id.ok).performClick();
        // The intent the OK press would start is used to build the error page for real, so its
        // back button can be pressed.
        ErrorWebViewActivity page = Robolectric.buildActivity(ErrorWebViewActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        page.findViewById(R.id.btn_back).performClick();

        // isFinishing shows that the back press called finish on the page.
        assertTrue(page.isFinishing());
    }

    /** The error dialog shown now (ErrorDialog2, or the pages' CommonDialog), which has an OK button. */
    private static android.app.Fragment errorDialog(MainActivityV6 main) {
        // Returns null while no dialog with an OK button is shown, which lets waitFor poll it.
        return main.getFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.ok) != null).findFirst().orElse(null);
    }

    /** The page the pager shows now (the resumed one) when it is of the given class. */
    private static Fragment shownPage(MainActivityV6 main, Class<?> page) {
        // Pages of the pager can stay attached off screen, so isResumed picks the one in view.
        // isInstance also matches interfaces such as AirconListener.
        return main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> page.isInstance(f) && f.isResumed()).findFirst().orElse(null);
    }

    /**
     * Waits for A1's tab first, so the device list has loaded before the bottom item is pressed.
     */
    private MainActivityV6 selectBottomTab(int itemId) throws Exception {
        MainActivityV6 main = startMain();
        assertTrue(waitFor(() -> showsTab(main, "Living")));
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        navigation.findViewById(itemId).performClick();
        return main;
    }

    /** Presses a card of the monitor page shown now (MonitorAdapter's row position). */
    private static void pressMonitorCard(MainActivityV6 main, int position) throws InterruptedException {
        assertTrue(waitFor(() -> shownPage(main, MonitorListFragment.class) != null));
        RecyclerView cards = shownPage(main, MonitorListFragment.class).getView().findViewById(R.id.monitorList);
        // Cards bind after layout, so the holder at the adapter position is awaited before the
        // click.
        assertTrue(waitFor(() -> cards.findViewHolderForAdapterPosition(position) != null));
        cards.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /**
     * The Auto bottom item shows BleModule as a page. Its list must hold the four cards whose
     * contents BleModuleTest checks.
     */
    @Test
    public void autoTabShowsTheSceneCards() throws Exception {
        MainActivityV6 main = selectBottomTab(R.id.menuAuto);

        assertTrue(waitFor(() -> shownPage(main, BleModule.class) != null));
        RecyclerView cards = shownPage(main, BleModule.class).getView().findViewById(R.id.autoMenuList);
        assertEquals(4, cards.getAdapter().getItemCount());
    }

    /**
     * With airquality on and agreement given, card 1 opens the air quality page showing the
     * history's ai_status. The room monitor button then shows filter usage 40 as 40%.
     */
    @Test
    public void airQualityCardShowsTheAirQualityAndRoomMonitorFromTheCloud() throws Exception {
        cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":"
                + "[{\"function_id\":\"airquality\",\"function_value\":true}]}");
        cloud.answer("GET /api/appliances/A1/people_detection_history", "{\"agreement_status\":true}");
        cloud.answer("GET /json/air_quality_reference.json", "{}");
        cloud.answer("GET /api/appliances/A1/filter_usage", "{\"accumulation_rate\":40}");
        cloud.answer("GET /api/appliances/A1/air_quality_history", "{\"ai_status\":\"RUNNING\",\"daily\":{}}");
        MainActivityV6 main = selectBottomTab(R.id.menuMonitor);

        pressMonitorCard(main, 1);

        assertTrue(cloud.requests.toString(), waitFor(() -> shownPage(main, AirQualityFragment.class) != null
                && "RUNNING".contentEquals(((TextView) shownPage(main, AirQualityFragment.class).getView()
                        .findViewById(R.id.airQualityText)).getText())));

        View page = shownPage(main, AirQualityFragment.class).getView();
        // The room monitor text is read from the same page view after the press.
        page.findViewById(R.id.roomMonitorButton).performClick();

        TextView roomMonitor = page.findViewById(R.id.roomMonitorText);
        assertTrue(cloud.requests.toString(), waitFor(() -> "40%".contentEquals(roomMonitor.getText())));
    }

    /**
     * Same feature list, but agreement_status is false. Pressing the card opens WebViewActivity on
     * the versions reply's terms address instead of the page.
     */
    @Test
    public void airQualityCardOpensTheVitalMonitorTermsWhileNotAgreed() throws Exception {
        cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":"
                + "[{\"function_id\":\"airquality\",\"function_value\":true}]}");
        cloud.answer("GET /api/appliances/A1/people_detection_history", "{\"agreement_status\":false}");
        cloud.answer("GET /api/versions", "{\"vitalmonitor\":{\"vitalmonitor_url\":\"https://terms.example/vital\","
                + "\"vitalmonitor_version\":\"3\"}}");
        MainActivityV6 main = selectBottomTab(R.id.menuMonitor);

        pressMonitorCard(main, 1);

        assertTrue(cloud.requests.toString(), waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        // The terms address gets the shown appliance id and terms version 3 appended as query
        // parameters.
        assertEquals("https://terms.example/vital?appliance_id=A1&version=3", terms.getStringExtra(WebViewActivity.EXTRA_URL));
    }

    /**
     * One operation lasting two and a half hours with a bill of 37 and one reading per series.
     * Card 2 must show 37 and the mode Cooling.
     */
    @Test
    public void billCardShowsTheOperationHistoryTheCloudReturns() throws Exception {
        cloud.answer("GET /api/appliances/A1/eco_history", "{\"history\":[{\"start_time\":\"2026-07-01T10:00:00\","
                + "\"stop_time\":\"2026-07-01T12:30:00\",\"drive_mode_string\":\"Cooling\",\"bill\":37,"
                + "\"setting_temp_min\":26.0,\"setting_temp_max\":27.0,\"setting_temp_list\":[26.0],"
                + "\"outside_temp_min\":30.0,\"outside_temp_max\":31.0,\"outside_temp_list\":[30],"
                + "\"bill_list\":[37],\"timeoffset\":[0]}]}");
        MainActivityV6 main = selectBottomTab(R.id.menuMonitor);

        pressMonitorCard(main, 2);

        assertTrue(waitFor(() -> {
            TextView bill = main.findViewById(R.id.tv_eco_desired_temp_message_bill);
            return bill != null && bill.isShown();
        }));
        assertEquals("37", ((TextView) main.findViewById(R.id.tv_eco_desired_temp_message_bill)).getText().toString());
        assertEquals("Cooling", ((TextView) main.findViewById(R.id.tv_operation_mode_value)).getText().toString());
        assertTrue(cloud.requests.toString(), cloud.requests.contains("GET /api/appliances/A1/eco_history "));
    }

    /**
     * The same operation shape, but every series is empty and the bill is 0.
     */
    @Test
    public void billCardDrawsAnOperationWithoutBillReadings() throws Exception {
        cloud.answer("GET /api/appliances/A1/eco_history", "{\"history\":[{\"start_time\":\"2026-07-01T10:00:00\","
                + "\"stop_time\":\"2026-07-01T10:05:00\",\"drive_mode_string\":\"Cooling\",\"bill\":0,"
                + "\"setting_temp_min\":26.0,\"setting_temp_max\":26.0,\"setting_temp_list\":[],"
                + "\"outside_temp_min\":30.0,\"outside_temp_max\":30.0,\"outside_temp_list\":[],"
                + "\"bill_list\":[],\"timeoffset\":[]}]}");
        MainActivityV6 main = selectBottomTab(R.id.menuMonitor);

        pressMonitorCard(main, 2);

        assertTrue(waitFor(() -> {
            View graph = main.findViewById(R.id.graph_bill);
            return graph != null && graph.isShown();
        }));
        // Math.max(1, ...) keeps the bitmap valid before the graph has a laid-out size, since
        // createBitmap rejects a zero width or height.
        View graph = main.findViewById(R.id.graph_bill);
        // As the screen draws it: an empty bill series gets the smallest scale instead of throwing.
        graph.draw(new Canvas(Bitmap.createBitmap(Math.max(1, graph.getWidth()), Math.max(1, graph.getHeight()), Bitmap.Config.ARGB_8888)));
        assertEquals("Cooling", ((TextView) main.findViewById(R.id.tv_operation_mode_value)).getText().toString());
    }

    /**
     * The operating ratio fails twice (an error body, then 404), so the page opens with an error
     * dialog. After OK, leaving through the bottom navigation and returning must let card 4 open
     * the page again.
     */
    @Test
    public void areaRatioCardOpensTheOperatingRatioPageAgainAfterAFailedLoad() throws Exception {
        cloud.answer("GET /api/appliances/A1/operating_ratio", "{\"code\":\"E-21291-00001\",\"message\":\"maintenance\"}")
                .answer("GET /api/appliances/A1/operating_ratio", 404);
        MainActivityV6 main = selectBottomTab(R.id.menuMonitor);

        pressMonitorCard(main, 4);

        assertTrue(waitFor(() -> shownPage(main, OperatingRatioFragment.class) != null));
        assertTrue(cloud.requests.toString(), waitFor(() -> errorDialog(main) != null));
        assertTrue(cloud.requests.contains("GET /api/appliances/A1/operating_ratio "));
        errorDialog(main).getView().findViewById(R.id.ok).performClick();
        BottomNavigationView navigation = main.findViewById(R.id.bottom_navigation);
        // Switching to another bottom item and back rebuilds the monitor list before the second
        // press.
        navigation.findViewById(R.id.menuOperation).performClick();
        navigation.findViewById(R.id.menuMonitor).performClick();
        pressMonitorCard(main, 4);
        assertTrue(waitFor(() -> shownPage(main, OperatingRatioFragment.class) != null));
    }

    /**
     * With vitalmonitor on, card 3 opens RoomMonitorFragment, which shows accumulation rate 40 as
     * 40%.
     */
    @Test
    public void vitalCardShowsTheRoomMonitorFromTheCloud() throws Exception {
        cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":"
                + "[{\"function_id\":\"vitalmonitor\",\"function_value\":true}]}");
        cloud.answer("GET /api/appliances/A1/filter_usage", "{\"accumulation_rate\":40}");
        MainActivityV6 main = selectBottomTab(R.id.menuMonitor);

        pressMonitorCard(main, 3);

        assertTrue(cloud.requests.toString(), waitFor(() -> shownPage(main, RoomMonitorFragment.class) != null
                && "40%".contentEquals(((TextView) shownPage(main, RoomMonitorFragment.class).getView()
                        .findViewById(R.id.roomMonitorText)).getText())));
    }

    /**
     * One unread service message and no personal messages. The notification tab lists it, and
     * tapping it opens the detail with type 1.
     */
    @Test
    public void notificationTabListsTheMessagesLoadedAtStartAndOpensOne() throws Exception {
        cloud.answer("GET /api/common_messages", "{\"service\":{\"count_unread\":1,\"message_list\":"
                + "[{\"message_id\":\"M7\",\"message_title\":\"Filter service\",\"message_time\":\"2026-07-01T10:00:00\"}]}}");
        cloud.answer("GET /api/messages", "{\"message_list\":[]}");
        MainActivityV6 main = startMain();
        // Waiting for the messages request and the control page ensures the start-up loads have
        // finished before the tab is switched.
        assertTrue(waitFor(() -> cloud.requests.contains("GET /api/messages ") && shownPage(main, AirconControlFragment.class) != null));

        ((BottomNavigationView) main.findViewById(R.id.bottom_navigation)).findViewById(R.id.menuNotification).performClick();

        // getChildCount counts laid-out rows, so exactly one row means the single listed message.
        assertTrue(cloud.requests.toString(), waitFor(() -> shownPage(main, MessageListFragment.class) != null
                && ((RecyclerView) shownPage(main, MessageListFragment.class).getView()).getChildCount() == 1));
        View row = ((RecyclerView) shownPage(main, MessageListFragment.class).getView()).getChildAt(0);
        assertEquals("Filter service", ((TextView) row.findViewById(R.id.title_view_05e0)).getText().toString());
        row.performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationDetailActivityV6.class.getName(), detail.getComponent().getClassName());
        assertEquals("M7", ((CommonMsg) detail.getSerializableExtra("noticeMsg")).getMsgId());
        // Type 1 is the same value NotificationDetailActivityV6Test passes with a service message.
        assertEquals(1, detail.getIntExtra("type", 0));
    }

    /**
     * A personal message for A1, the aircon shown at start, pops up a sheet. Confirming opens its
     * detail with type 1, and A1's new-arrivals flag is then cleared.
     */
    @Test
    public void aNewMessageForTheShownAirconPopsUpOnceAtStartAndOpensOnConfirm() throws Exception {
        cloud.answer("GET /api/common_messages", "{}");
        cloud.answer("GET /api/messages", "{\"message_list\":[{\"message_id\":\"p_100_x_A1_m_2\",\"title\":\"Filter\","
                + "\"appliance_id\":\"A1\",\"post_time\":\"2026-07-01T10:00:00\"}]}");
        MainActivityV6 main = startMain();

        assertTrue(cloud.requests.toString(), waitFor(() -> noticeConfirm(main) != null));
        noticeConfirm(main).performClick();

        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationDetailActivityV6.class.getName(), detail.getComponent().getClassName());
        assertEquals("p_100_x_A1_m_2", ((CommonMsg) detail.getSerializableExtra("noticeMsg")).getMsgId());
        assertEquals(1, detail.getIntExtra("type", 0));
        assertFalse(AppPrefs.loadNewArrivalsDialogNeeded(main, "A1"));
    }

    /** The confirm button of the new-message sheet, once it shows. */
    private static View noticeConfirm(MainActivityV6 main) {
        // Among the dialogs Robolectric has seen shown, picks one still showing whose btGuideOk
        // button has the common check text, or null until one appears.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing)
                .map(dialog -> (TextView) dialog.findViewById(R.id.btGuideOk))
                .filter(button -> button != null && main.getString(R.string.common_check_btn).contentEquals(button.getText()))
                .findFirst().orElse(null);
    }

    /**
     * The cloud holds one personal message; its push arrives and the user taps the notification,
     * which starts the main screen.
     */
    private MainActivityV6 mainFromPersonalMessagePush() {
        cloud.answer("GET /api/common_messages", "{}");
        cloud.answer("GET /api/messages", "{\"message_list\":[{\"message_id\":\"p_100_x_A1_m_1\",\"title\":\"For you\","
                + "\"appliance_id\":\"A1\",\"post_time\":\"2026-07-01T10:00:00\"}]}");
        // Delivers the push data straight to the messaging service, which posts a notification
        // whose content intent is saved.
        PanaFirebaseMessagingService service = Robolectric.setupService(PanaFirebaseMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm.googleapis.com")
                .addData("service_id", "personal_notice").addData("message_id", "p_100_x_A1_m_1")
                .addData("title", "News").addData("message", "For you").build());
        // get(0) takes the first posted notification and throws if the service posted none. The
        // main screen is built from the intent saved in its PendingIntent.
        Notification shown = shadowOf(service.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        return Robolectric.buildActivity(MainActivityV6.class,
                shadowOf(shown.contentIntent).getSavedIntent()).setup().get();
    }

    /**
     * Started from the push, the main screen opens that message by itself once the messages load.
     */
    @Test
    public void aPersonalMessagePushOpensTheMessageFromTheMainScreen() throws Exception {
        MainActivityV6 main = mainFromPersonalMessagePush();

        assertTrue(cloud.requests.toString(), waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(NotificationDetailActivityV6.class.getName(), detail.getComponent().getClassName());
        assertEquals("p_100_x_A1_m_1", ((CommonMsg) detail.getSerializableExtra("noticeMsg")).getMsgId());
        // A message opened from a push arrives with type 3, where the list and pop-up paths use
        // type 1.
        assertEquals(3, detail.getIntExtra("type", 0));
    }

    /**
     * A later reload of the messages must not open the pushed message a second time.
     */
    @Test
    public void aPersonalMessagePushOpensTheMessageOnlyOnceThoughTheMessagesLoadAgain() throws Exception {
        MainActivityV6 main = mainFromPersonalMessagePush();
        assertTrue(cloud.requests.toString(), waitFor(() -> shadowOf(main).peekNextStartedActivity() != null));
        assertEquals(NotificationDetailActivityV6.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(waitFor(() -> shownPage(main, AirconControlFragment.class) != null));
        // Counts message loads so far, so the wait below can tell when the refresh has caused a
        // new one.
        long loads = cloud.requests.stream().filter(r -> r.startsWith("GET /api/messages ")).count();

        waitASecond();
        shownPage(main, AirconControlFragment.class).getView().findViewById(R.id.refreshButton).performClick();

        assertTrue(cloud.requests.toString(), waitFor(() -> cloud.requests.stream()
                .filter(r -> r.startsWith("GET /api/messages ")).count() > loads));
        waitASecond();
        Intent next = shadowOf(main).getNextStartedActivity();
        // Passes when nothing started or something other than the detail screen started, so the
        // pushed message is opened only once.
        assertTrue(String.valueOf(next), next == null
                || !NotificationDetailActivityV6.class.getName().equals(next.getComponent().getClassName()));
    }
}
