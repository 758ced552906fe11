package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Random;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * The phone's home Wi-Fi on this machine, for the router path of the Wi-Fi setup: Robolectric's
 * Wi-Fi shadows report a connection at 127.N.M.1, on a loopback /24 of this run's own (so that
 * parallel runs do not answer each other's searches), and the adapter stand-in (stubs/device
 * RouterAdapter) is set to 127.N.M.2 on it.
 */
public final class HomeWifi {

    public static void join() throws UnknownHostException {
        Random random = new Random();
        String network = "127." + (1 + random.nextInt(254)) + "." + random.nextInt(256) + ".";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setInetAddress(InetAddress.getByName(network + "1"));
        // Quoted, as Android reports a named SSID.
        shadowOf(info).setSSID("\"home\"");
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setConnectionInfo(info);
        // Must be set before the adapter starts, since it takes its address from this property.
        System.setProperty("adapter.address", network + "2");
    }
}
