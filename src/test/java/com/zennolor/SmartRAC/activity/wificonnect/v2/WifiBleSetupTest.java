/*
 * Walks the Wi-Fi setup flow screen by screen under Robolectric, with a simulated BLE adapter
 * behind BleHost and canned cloud answers from LocalCloud. The first test goes from the adapter's
 * QR code through the network list and password entry to the login screen. It then checks the
 * registration the login screen received and the network shared through the data-share provider.
 * The second test gives the adapter a self-signed certificate and expects a dialog instead of
 * progress. scanAndStart and next chain the screens: each step captures the intent the current
 * screen started and builds that activity from it, so extras carry through.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.wificonnect.WifiMyDeviceLoginActivity;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.onboardingmanager.datashare.db.DataShareProviderTest;

import datasource.WhiteListDataSource;

import device.BleAdapter;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testsupport.AndroidKeyStoreHost;
import testsupport.BleHost;
import testsupport.LocalCloud;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BleHost.GattServer.class)
public class WifiBleSetupTest {

    @Test
    public void adapterFromItsQrCodeJoinsTheRouterAndIsRegistered() throws Exception {
        // The adapter knows one router, "HomeNetwork", and the password typed later must equal the
        // one stored here for the join to match.
        BleAdapter adapter = new BleAdapter(RuntimeEnvironment.getApplication());
        adapter.routers.put("HomeNetwork", "home-password");
        AndroidKeyStoreHost.install();
        // Both resources close when the try block ends, before the finally clears the white list.
        try (LocalCloud cloud = new LocalCloud(); BleHost host = new BleHost(adapter)) {
            // The status path is keyed by the adapter's hashed GUID, which is also the value
            // expected later in registered.hashedGuid.
            String status = "/api/appliances/" + adapter.hashGuid() + "/status";
            // An empty device list, so the flow starts with no aircon registered.
            cloud.answer("GET /api/devices", "{\"ac_list\":[]}");
            // The POST is answered with 202 and no body, and the GET then returns appliance id A9.
            cloud.answer("POST " + status, 202);
            cloud.answer("GET " + status, "{\"appliance_id\":\"A9\"}");
            // Signs in through a throwaway activity before any setup screen is built.
            LocalCloud.signIn(Robolectric.buildActivity(Activity.class).setup().get());

            WifiScanConnectionProcedureActivity procedure = scanAndStart(adapter);
            WifiSSIDSelectionActivity selection = next(procedure, WifiSSIDSelectionActivity.class);
            assertEquals(adapter.macAddress, ((TextView) selection.findViewById(R.id.wifi_mac)).getText().toString());
            ListView networks = selection.findViewById(R.id.wifi_scan_result_list);
            // Clicks position 0, the first row of the scan results.
            networks.performItemClick(null, 0, 0);
            WifiPasswordInputV2Activity password = next(selection, WifiPasswordInputV2Activity.class);
            ((EditText) password.findViewById(R.id.editTextPassword)).setText("home-password");
            password.findViewById(R.id.next_button).performClick();

            WifiMyDeviceLoginActivity login = next(password, WifiMyDeviceLoginActivity.class);
            // The login screen gets the registration result as a serializable extra under
            // "dataSource".
            DevicesDetailResponse registered = (DevicesDetailResponse) login.getIntent().getSerializableExtra("dataSource");
            assertEquals(adapter.hashGuid(), registered.hashedGuid);
            assertEquals("CS-AB12", registered.productCode);
            // Passing the whole request log as the message means a failure shows every request
            // that was sent.
            assertTrue(cloud.requests.toString(), cloud.requests.stream().anyMatch(r -> r.startsWith("POST " + status)));
            // The network the adapter joined (its encryption "WPA2-PSK(AES)") is shared with a white-listed partner.
            try (Cursor shared = DataShareProviderTest.whiteListedPartner().query(DataShareProviderTest.NETWORKS, null, null, null, null)) {
                assertTrue(shared.moveToFirst());
                assertEquals("HomeNetwork", shared.getString(shared.getColumnIndexOrThrow("ssid")));
                assertEquals("home-password", shared.getString(shared.getColumnIndexOrThrow("key")));
            }
        } finally {
            // Empties the white list that whiteListedPartner filled, even when an assertion
            // failed, so later tests start with no partner allowed.
            WhiteListDataSource.Companion.setEntries(Collections.emptyList());
        }
    }

    @Test
    public void adapterWithACertificateNotFromTheCaIsRefused() throws Exception {
        String foreign;
        // Reads the PEM resource as ASCII text; if the resource is absent, in is null and
        // readAllBytes throws.
        try (InputStream in = getClass().getResourceAsStream("/testsupport/self-signed-ble-adapter-cert.pem")) {
            foreign = new String(in.readAllBytes(), StandardCharsets.US_ASCII);
        }
        // This adapter presents the foreign certificate in place of its default one.
        BleAdapter adapter = new BleAdapter(RuntimeEnvironment.getApplication(), foreign);
        try (BleHost host = new BleHost(adapter)) {
            WifiScanConnectionProcedureActivity procedure = scanAndStart(adapter);
            // Idles until a CommonDialog fragment appears, because the refusal surfaces only as
            // that dialog.
            LocalCloud.idleWhile(() -> procedure.getFragmentManager().getFragments().stream().noneMatch(f -> f instanceof CommonDialog));

            CommonDialog dialog = (CommonDialog) procedure.getFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof CommonDialog).findFirst().get();
            // The dialog's content must equal the T0231_bt_OK string resource.
            assertEquals(procedure.getString(R.string.T0231_bt_OK), dialog.getArguments().getString("KEY_CONTENT_STRING"));
        }
    }

    /** From the QR reading screen with the adapter's code to the screen that starts the BLE setup. */
    private static WifiScanConnectionProcedureActivity scanAndStart(BleAdapter adapter) throws InterruptedException {
        WifiQRCodeReadingActivity reading = Robolectric.buildActivity(WifiQRCodeReadingActivity.class).setup().get();
        // The first argument is passed as null; only the adapter's QR text drives the parse.
        reading.onAnalyzeSuccess(null, adapter.qrCode());
        Activity confirm = next(reading, WifiScanDataConfirmActivity.class);
        // The confirm screen is passed with its skip button.
        confirm.findViewById(R.id.btn_skip_base).performClick();
        Activity remote = next(confirm, WifiRemoteControlSettingV2Activity.class);
        remote.findViewById(R.id.next_btn).performClick();
        return next(remote, WifiScanConnectionProcedureActivity.class);
    }

    /**
     * Returns the activity of the given type that from started, built from that intent.
     */
    private static <T extends Activity> T next(Activity from, Class<T> type) throws InterruptedException {
        // A one-element array, so the lambda below can store the intent it finds.
        Intent[] started = new Intent[1];
        // Polls for up to three rounds; if none yields an intent, started[0] stays null and the
        // assertion line throws a NullPointerException.
        for (int i = 0; i < 3 && started[0] == null; i++) {
            LocalCloud.idleWhile(() -> (started[0] = shadowOf(from).getNextStartedActivity()) == null);
        }
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        // Builds the next screen from the captured intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, started[0]).setup().get();
    }
}
