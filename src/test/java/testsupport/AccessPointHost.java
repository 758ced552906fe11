package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.ConnectivityManager.NetworkCallback;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;

import app.calsavia.IotConnectorHolder;
import app.calsavia.SoftAccessPointManager;
import app.setup2.SetupController;
import app.setup2.WifiChecker;

import com.zennolor.onboardingmanager.OnboardingManager2;
import com.zennolor.onboardingmanager.datashare.db.DataShareDatabase;
import com.zennolor.onboardingmanager.log.model.db.LogDatabase;
import com.zennolor.onboardingmanager.iotModule.ble.BleModuleHolder;

import datashare.repository.ShareStore;
import datashare.repository.WiFiNetworkExtRepository;
import datashare.repository.WiFiNetworkRepository;

import device.SoftApAdapter;

import java.lang.reflect.Field;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone's side of setup over the adapter's access point (tests use it with
 * {@code @Config(shadows = AccessPointHost.class)}): Wi-Fi on and joined to a home network, location
 * on and granted, Bluetooth off until the user allows turning it on, no BLE module in reach; a
 * network request for the adapter's SSID with its password is answered with a joined Wi-Fi network,
 * any other with "unavailable", as Android does.
 */
@Implements(ConnectivityManager.class)
public class AccessPointHost extends ShadowConnectivityManager {

    /**
     * Static because Robolectric creates the shadow itself, so requestNetwork can only see the
     * adapter through here; until start is called, every network request is answered
     * "unavailable".
     */
    private static SoftApAdapter adapter;

    /** Sets the phone up on home network {@code homeSsid} with the adapter in reach. */
    public static void start(SoftApAdapter inReach, String homeSsid) throws ReflectiveOperationException {
        adapter = inReach;
        // Points the app's access-point HTTP calls at the adapter's own server.
        SoftAccessPointManager.Companion.setHttpBaseUrl(inReach.url("/"));
        // Singletons are dropped before the phone is set up, so the ones the app builds next start
        // from this state.
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Off so that the app has to ask; allowBluetooth answers that request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID(homeSsid);
        shadowOf(wifi).setConnectionInfo(home);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities validated = wifiCapabilities();
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(validated).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        // The active network reports validated internet over Wi-Fi, so the app sees the home
        // network as online.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), validated);
    }

    /** The user allows {@code asking}'s request to turn Bluetooth on: it turns on, as a phone's does. */
    public static void allowBluetooth(Activity asking) {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The app's request must be the next started activity not yet taken, or the result goes to
        // the wrong one.
        shadowOf(asking).receiveResult(shadowOf(asking).getNextStartedActivity(), Activity.RESULT_OK, null);
    }

    /**
     * As in a new process, drops the onboarding singletons an earlier test's application made (its
     * databases are closed when that test ends).
     */
    public static void newProcess() throws ReflectiveOperationException {
        // Each listed class must keep its singleton in a static field named "instance"; a renamed
        // field makes this throw NoSuchFieldException.
        for (Class<?> type : new Class<?>[] {OnboardingManager2.class, SetupController.class, WifiChecker.class,
                BleModuleHolder.class, LogDatabase.class, DataShareDatabase.class, WiFiNetworkRepository.class,
                WiFiNetworkExtRepository.class, ShareStore.class}) {
            Field field = type.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        // The connector is held apart from the listed singletons, so it is cleared on its own.
        IotConnectorHolder.INSTANCE.setConnector(null);
    }

    private static NetworkCapabilities wifiCapabilities() {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        return capabilities;
    }

    @Implementation
    @Override
    protected void requestNetwork(NetworkRequest request, NetworkCallback callback) {
        // The base class records the callback, so it can still be unregistered as on a device.
        super.requestNetwork(request, callback);
        // A request with no specifier gives null here and is answered "unavailable".
        WifiNetworkSpecifier wanted = (WifiNetworkSpecifier) request.getNetworkSpecifier();
        // The SSID must equal the pattern's path exactly, and the password must match the
        // pre-shared key, which a Wi-Fi configuration holds in double quotes.
        if (adapter != null && wanted != null && adapter.ssid.equals(wanted.ssidPatternMatcher.getPath())
                && ("\"" + adapter.password + "\"").equals(wanted.wifiConfiguration.preSharedKey)) {
            // A network of its own, apart from the active home one.
            Network accessPoint = ShadowNetwork.newInstance(100);
            NetworkCapabilities capabilities = wifiCapabilities();
            // Registered before the callbacks run, so an app that reads the capabilities in
            // onAvailable already sees Wi-Fi. No internet capability is added: the access point
            // has none.
            setNetworkCapabilities(accessPoint, capabilities);
            // Same order as Android: available first, then its capabilities.
            callback.onAvailable(accessPoint);
            callback.onCapabilitiesChanged(accessPoint, capabilities);
        } else {
            callback.onUnavailable();
        }
    }
}
