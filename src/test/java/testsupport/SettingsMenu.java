/*
 * Drives the app from sign-in to its main screen with the settings tab showing, and then into rows
 * of that tab. open answers the cloud's device, function and status requests for two aircons,
 * signs in on a plain activity, and saves version data and the device list. It then builds the
 * main activity and waits on the main looper, first for the tabs and then for a resumed settings
 * fragment. tap and open click a row of that fragment and use the intent it started.
 * openRemindersAndPinHome builds on open, adding a fixed location, a reminder answer and the
 * home-pin flow.
 */
package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.view.View;

import androidx.fragment.app.Fragment;

import aircon.control.ButtonHandlerHost;
import app.api.DevicesApi;
import app.cache.AppPrefs;

import com.google.android.material.tabs.TabLayout;
import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.HomePinActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.SettingReminderActivity;
import com.zennolor.SmartRAC.model.response.NotificationsResponse;
import com.zennolor.SmartRAC.model.response.VersionsResponse;

import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * A signed-in user with two aircons ("A1" Living, "A2" Bedroom) on the main screen, settings tab
 * open: the start of the settings-menu jobs.
 */
public final class SettingsMenu {

    public final MainActivityV6 main;

    private SettingsMenu(MainActivityV6 main) {
        this.main = main;
    }

    /** Signs in, stores the user's aircons as the start-up does, and opens the settings tab. */
    public static SettingsMenu open(LocalCloud cloud, VersionsResponse versions) throws Exception {
        // A plain activity serves as the context for sign-in and stored preferences before the
        // main screen exists.
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // Both aircons share one product code, so the single function answer below serves both.
        cloud.answer("GET /api/devices", "{\"ac_list\":[{\"appliance_id\":\"A1\",\"nickname\":\"Living\","
                + "\"product_code\":\"CS-X1\",\"appliance_type\":1},{\"appliance_id\":\"A2\",\"nickname\":\"Bedroom\","
                + "\"product_code\":\"CS-X1\",\"appliance_type\":1}]}");
        cloud.answer("GET /api/functions/CS-X1/aircon_types", "{\"product_code\":\"CS-X1\",\"ac_function_list\":[]}");
        for (String id : new String[] {"A1", "A2"}) {
            cloud.answer("GET /api/appliances/" + id + "/status", "{\"appliance_id\":\"" + id + "\","
                    + "\"operation_status\":false,\"operation_mode\":\"Cooling\",\"temperature\":26.0}");
        }
        LocalCloud.signIn(start);
        // A caller's own attention message is kept. Without one, a message with version 1 is
        // added, which changes the caller's versions object.
        if (versions.remotecontrolAttentionMessage == null) {
            versions.remotecontrolAttentionMessage = new VersionsResponse.RemotecontrolAttentionMessage();
            versions.remotecontrolAttentionMessage.attentionVersion = "1";
        }
        AppPrefs.saveVersionData(start, versions);
        AppPrefs.saveFirstMainActivity(start, "1");
        // Loads the device list from the cloud answer above and saves it before the main screen is
        // built, as the start-up would.
        new DevicesApi(start).getDevices("").saveUserDeviceListModel(start);

        MainActivityV6 main = Robolectric.buildActivity(MainActivityV6.class,
                new Intent().setClassName("com.zennolor.SmartRAC", MainActivityV6.class.getName())).setup().get();
        TabLayout tabs = main.findViewById(R.id.tab_layout);
        // idleWhile gives up silently after 20 s, so a screen that never shows two tabs is noticed
        // only later, when a lookup finds nothing.
        LocalCloud.idleWhile(() -> tabs.getTabCount() < 2);
        main.findViewById(R.id.bottom_navigation).findViewById(R.id.menuSetting).performClick();
        SettingsMenu menu = new SettingsMenu(main);
        // Done once a resumed fragment that implements ButtonHandlerHost has a view; see rows().
        LocalCloud.idleWhile(() -> menu.rows() == null);
        return menu;
    }

    /** Runs the main looper until the cloud has had the request and the app's background tasks are done. */
    public static void awaitRequest(LocalCloud cloud, String request) throws InterruptedException {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        // Matches the request text anywhere in the cloud's recorded requests. It also keeps
        // waiting while any AsyncTask is running; only running tasks are counted.
        LocalCloud.idleWhile(() -> !cloud.requests.toString().contains(request) || tasks.getActiveCount() > 0);
        // A final idle runs what the finished tasks posted to the main thread.
        ShadowLooper.idleMainLooper();
    }

    private View rows() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            // The first resumed ButtonHandlerHost is used, and the result is null while the
            // settings fragment is not yet resumed.
            if (fragment instanceof ButtonHandlerHost && fragment.isResumed()) {
                return fragment.getView();
            }
        }
        return null;
    }

    /** Taps the row and returns the intent it started. */
    public Intent tap(int rowId) {
        rows().findViewById(rowId).performClick();
        // Null if the click started nothing; the shadow hands out each started intent once.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the row and starts the screen it opened with the intent that row put. */
    public <T extends Activity> T open(int rowId, Class<T> screen) {
        // The screen is created, started and resumed with exactly the intent the tapped row
        // started.
        return Robolectric.buildActivity(screen, tap(rowId)).setup().get();
    }

    /** The phone is at 35.5, 139.7 with location on and granted, as the user set it up. */
    private static void atHome() {
        // install() adds the provider at most once, so calling it for each test adds nothing more.
        AndroidKeyStoreHost.install();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        LocationManager manager = app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(35.5);
        here.setLongitude(139.7);
        // Set as the GPS provider's last known fix, which the app can read without waiting for a
        // location update.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    /**
     * Opens the reminders row (notice already accepted, notification term registered at start-up)
     * and pins the phone's place as home on the "don't forget" row.
     */
    public static ActivityController<SettingReminderActivity> openRemindersAndPinHome(LocalCloud cloud) throws Exception {
        // Runs before the main screen is built, so location is ready from the first activity on.
        atHome();
        cloud.answer("GET /api/notifications/A1/T1", "{\"param_list\":[{\"param_name\":\"alert_high\",\"param_value\":false}]}");
        VersionsResponse versions = new VersionsResponse();
        versions.notification = new VersionsResponse.Notification();
        // Matched below by saveShowNotificationVersion with the same value 1, which stands for the
        // notice having been accepted.
        versions.notification.notification_version = "1";
        SettingsMenu menu = SettingsMenu.open(cloud, versions);
        AppPrefs.saveShowNotificationVersion(menu.main, "1");
        NotificationsResponse term = new NotificationsResponse();
        // Saved before the tap, so the reminder screen's request uses term T1, the one answered
        // above.
        term.termId = "T1";
        AppPrefs.saveNotificationTermId(menu.main, term);
        ActivityController<SettingReminderActivity> reminders =
                Robolectric.buildActivity(SettingReminderActivity.class, menu.tap(R.id.settingItem4)).setup();
        // Lets 100 ms of delayed posts run before waiting for the notifications request.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        awaitRequest(cloud, "GET /api/notifications/A1/T1");

        reminders.get().findViewById(R.id.go_home_radius_button).performClick();
        // The pin screen starts from the intent the reminders screen launched.
        HomePinActivity pin = Robolectric.buildActivity(HomePinActivity.class,
                shadowOf(reminders.get()).getNextStartedActivity()).setup().get();
        pin.findViewById(R.id.homePinSaveButton).performClick();
        // Pausing and then resuming the reminders screen is what returning to it from the pin
        // screen does.
        reminders.pause().resume();
        return reminders;
    }
}
