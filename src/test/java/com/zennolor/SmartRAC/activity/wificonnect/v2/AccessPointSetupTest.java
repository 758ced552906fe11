/*
 * Runs the QR-code Wi-Fi setup when no Bluetooth module answers and the app falls back to the
 * adapter's own access point. AccessPointHost is installed as a shadow and SoftApAdapter answers
 * as the module. The first test cancels one attempt, starts a second in the same process and
 * presses Next during its search, then checks that the first search neither shows a not-found
 * dialog nor causes a second registration: the adapter and the cloud each see the registration
 * once and the profile screen opens once. The second test cancels and follows the setup log
 * through WorkManager's unique work to the log server, checking the request and its headers.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.work.Configuration;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import app.auth.Auth0LoginHelper;
import app.dialog.CommonDialog;
import app.logserver.LogServerRepository;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.wificonnect.WifiMyDeviceLoginActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiTopActivity;

import device.SoftApAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import testsupport.AccessPointHost;
import testsupport.AndroidKeyStoreHost;
import testsupport.LocalCloud;

/**
 * The AccessPointHost shadow is active for every test in this class.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AccessPointHost.class)
public class AccessPointSetupTest {

    // The seed in w makes the access point "CS-AB" + 2182159 with password "AAECAwQFBgcIC".
    private static final String QR = "MODEL X\nhttps://members.example/setup?v=2&h=CS-AB12&s=1234567&w=AAECAwQFBgcICQoLDA0ODw";

    /**
     * Repeats idleWhile up to six times and stops as soon as done holds. If done never holds it
     * returns without failing, and the caller's assertions report the problem.
     */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 6 && !done.getAsBoolean(); i++) {
            LocalCloud.idleWhile(() -> !done.getAsBoolean());
        }
    }

    /**
     * Takes the recorded start, checks its class, then builds that screen.
     */
    private static Activity next(Activity from, Class<? extends Activity> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the app's BLE scan, then lets {@code seconds} pass on the clock: no module answers it. */
    private static void scanFindsNothing(int seconds) throws InterruptedException {
        // The scan is watched through the default adapter's LE scanner shadow.
        BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
        // Waits until the app registers a scan callback, so the clock advance below comes after
        // the scan has begun.
        waitFor(() -> !shadowOf(scanner).getScanCallbacks().isEmpty());
        // Moving the main looper clock by the given seconds lets the app's scan timers expire with
        // no result.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** From the QR code to the connection procedure screen, whose setup starts its BLE search. */
    private static Activity startProcedureScreen() throws InterruptedException {
        WifiQRCodeReadingActivity reading = Robolectric.buildActivity(WifiQRCodeReadingActivity.class).setup().get();
        // The QR text goes straight to the analyzer callback; the first argument is null.
        reading.onAnalyzeSuccess(null, QR);
        Activity confirm = next(reading, WifiScanDataConfirmActivity.class);
        confirm.findViewById(R.id.btn_skip_base).performClick();
        // Bluetooth is off at first: the user allows turning it on.
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) AccessPointHost.allowBluetooth(confirm);
        Activity setting = next(confirm, WifiRemoteControlSettingV2Activity.class);
        setting.findViewById(R.id.next_btn).performClick();
        // Setup of this screen starts the BLE search, which scanFindsNothing then lets run out.
        return next(setting, WifiScanConnectionProcedureActivity.class);
    }

    /** The connection procedure screen, whose setup finds no BLE module. */
    private static Activity openProcedureScreen() throws InterruptedException {
        Activity procedure = startProcedureScreen();
        scanFindsNothing(180); // the scan with auto-connect
        // The not-found message is a CommonDialog added to the platform fragment manager.
        waitFor(() -> procedure.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof CommonDialog));
        return procedure;
    }

    /** The user cancels at the dialog that tells no BLE module was found. */
    private static void cancel(Activity procedure) {
        // findFirst().get() throws when no CommonDialog is present.
        CommonDialog notFound = (CommonDialog) procedure.getFragmentManager().getFragments().stream().filter(f -> f instanceof CommonDialog).findFirst().get();
        // The cancel button is looked up in the dialog's own window.
        notFound.getDialog().findViewById(R.id.cancel).performClick();
    }

    @Test
    public void cancelledThenAccessPointCodeSetsTheAdapterUpAndRegistersItOnce() throws Exception {
        try (LocalCloud cloud = new LocalCloud();
             SoftApAdapter adapter = new SoftApAdapter("CS-AB2182159", "AAECAwQFBgcIC")) {
            // The router HomeAP, with WPA2-PSK(AES), signal -40 and password home-pass, supplies
            // the values expected in the SsidPskSetup request.
            adapter.router("HomeAP", "WPA2-PSK(AES)", -40, "home-pass");
            // HomeAP is passed as the network the phone is on when the setup starts.
            AccessPointHost.start(adapter, "HomeAP");
            cloud.answer("GET /api/devices", "{\"ac_list\":[]}").answer("GET /api/appliances/HG-0001/status", "{}");
            // The status POST has two answers scripted, one with an empty JSON body and one with
            // status 202.
            cloud.answer("POST /api/appliances/HG-0001/status", "{}").answer("POST /api/appliances/HG-0001/status", 202);
            AndroidKeyStoreHost.install();
            Activity cancelled = openProcedureScreen();
            // Sign-in happens after the first procedure screen is up and before its cancel.
            LocalCloud.signIn(cancelled);
            cancel(cancelled);
            // Discarding this start leaves only the second attempt's starts to be read later.
            shadowOf(cancelled).getNextStartedActivity(); // the top screen the cancel opened
            // A second attempt in the same process, after the cancelled one: the user presses
            // Next while its first search still runs.
            Activity procedure = startProcedureScreen();
            // 20 s into the second search, so it is still running when Next is pressed.
            scanFindsNothing(20);
            BluetoothLeScanner scanner = BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner();
            // A copy of the first search's callbacks taken before Next, so they can be told apart
            // from those of the search Next begins.
            Set<ScanCallback> firstSearch = new HashSet<>(shadowOf(scanner).getScanCallbacks());
            procedure.findViewById(R.id.btn_skip_base).performClick();
            // The engine ends the first search on its own thread: wait till its scan has stopped.
            waitFor(() -> Collections.disjoint(firstSearch, shadowOf(scanner).getScanCallbacks()));
            // 160 s advance of the clock, past the 180 s period counted from the first search's
            // start.
            scanFindsNothing(160); // past the first search's period; the second one's 10 s end first
            waitFor(() -> shadowOf(procedure).peekNextStartedActivity() != null);
            Activity selection = next(procedure, WifiSSIDSelectionActivity.class);
            // After the selection screen's start is taken, none is left: the first search started
            // nothing.
            assertNull(shadowOf(procedure).getNextStartedActivity());
            // No not-found dialog from the first search, on either screen.
            assertTrue(Stream.of(procedure, selection).flatMap(a -> a.getFragmentManager().getFragments().stream()).noneMatch(f -> f instanceof CommonDialog));
            // Row 0 is the only network the adapter reports, HomeAP.
            ListView networks = selection.findViewById(R.id.wifi_scan_result_list);
            networks.performItemClick(null, 0, 0);
            Activity password = next(selection, WifiPasswordInputV2Activity.class);
            ((EditText) password.findViewById(R.id.editTextPassword)).setText("home-pass");
            // The password step sends the credentials to the adapter and goes on to registration.
            password.findViewById(R.id.next_button).performClick();
            List<String> opened = new ArrayList<>();
            // The array lets the lambda count its passes after the profile screen first appears.
            int[] ticks = {0};
            waitFor(() -> {
                // Drains every start recorded since the last pass, so a second profile start would
                // be counted too.
                for (Intent intent; (intent = shadowOf(password).getNextStartedActivity()) != null; ) {
                    opened.add(intent.getComponent().getClassName());
                }
                // Two more seconds after the profile screen, for any second completion.
                return opened.contains(WifiMyDeviceLoginActivity.class.getName()) && ++ticks[0] > 40;
            });

            // The credentials request carries the router's SSID, password and security type as set
            // up above.
            assertTrue(adapter.requests.contains("POST /SsidPskSetup CREDENTIAL=SSID=HomeAP&PSK=home-pass&CERT=WPA2-PSK(AES)"));
            // Exactly one registration reached the adapter and exactly one status POST with
            // product code CS-AB12 reached the cloud.
            assertEquals(1, Collections.frequency(adapter.requests, "POST /Regist HASHGUID=HG-0001"));
            assertEquals(cloud.requests.toString(), 1, Collections.frequency(cloud.requests, "POST /api/appliances/HG-0001/status {\"product_code\":\"CS-AB12\"}"));
            // The profile screen opened once.
            assertEquals(opened.toString(), 1, Collections.frequency(opened, WifiMyDeviceLoginActivity.class.getName()));
        }
    }

    @Test
    public void cancelEndsTheSetupAndItsLogReachesTheLogServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // SynchronousExecutor runs the work on the thread that enqueues it, so the upload happens
        // within the test.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        try (LocalCloud cloud = new LocalCloud();
             SoftApAdapter adapter = new SoftApAdapter("CS-AB2182159", "AAECAwQFBgcIC")) {
            // The log server URL points at the local server's /log path, with a fixed API key.
            LogServerRepository.Companion.setUrl(cloud.url("/log"));
            LogServerRepository.Companion.setApiKey("log-key");
            cloud.answer("POST /log", "");
            // No router is set up on the adapter in this test.
            AccessPointHost.start(adapter, "HomeAP");
            Activity procedure = openProcedureScreen();
            LocalCloud.signIn(procedure);
            // The app hands the access token to the onboarding manager whenever it reads it.
            new Auth0LoginHelper(procedure).getAccessToken();

            // The cancel both returns to the Wi-Fi top and enqueues the log upload as unique work.
            cancel(procedure);
            WorkManager workManager = WorkManager.getInstance(app);
            // A one-element array so the lambda can keep the list it read; creating a generic
            // array needs an unchecked raw type.
            List<WorkInfo>[] upload = new List[1];
            waitFor(() -> !(upload[0] = getUnchecked(workManager)).isEmpty());
            // The upload waits on constraints; the test driver marks them met for the first work
            // item so it can run.
            WorkManagerTestInitHelper.getTestDriver(app).setAllConstraintsMet(upload[0].get(0).getId());
            // Waits until the log POST reaches the server.
            waitFor(() -> !cloud.requests.isEmpty());

            assertEquals(WifiTopActivity.class.getName(), shadowOf(procedure).getNextStartedActivity().getComponent().getClassName());
            // The adapter got no requests, so the cancel came before any access-point exchange.
            assertTrue(adapter.requests.isEmpty());
            // The log body is JSON with logs first and operation_start_time as its first field.
            assertTrue(cloud.requests.get(0), cloud.requests.get(0).startsWith("POST /log {\"logs\":{\"operation_start_time\""));
            assertTrue(cloud.requests.get(0).contains("\"product_num\":\"CS-AB12\""));
            // The bearer token starts with ey, as a JWT's base64 header does.
            assertTrue(cloud.authorizations.get(0).startsWith("Bearer ey"));
            // The log request carries the configured API key.
            assertEquals("log-key", cloud.apiKeys.get(0));
        }
    }

    /**
     * Waits on the future for the unique work named WORK_NAME_LOG_SEND and turns any exception
     * into a test failure.
     */
    private static List<WorkInfo> getUnchecked(WorkManager workManager) {
        try {
            return workManager.getWorkInfosForUniqueWork("WORK_NAME_LOG_SEND").get();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
