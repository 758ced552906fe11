package api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import app.dialog.CommonDialog;

import com.zennolor.SmartRAC.R;

/**
 * Tells whether the phone's Wi-Fi is on a given network, and sends the user to the Wi-Fi settings
 * to join one.
 */
public class RouterChecker {

    /**
     * True when the current Wi-Fi connection's SSID is ssid (the quotes Android puts around it
     * are ignored).
     */
    public boolean isConnectedTo(Context context, String ssid) {
        // A null ssid never matches, whatever the current connection.
        if (ssid == null) {
            return false;
        }
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // A missing Wi-Fi service or connection info counts as not connected.
        if (wifiManager == null) {
            return false;
        }
        WifiInfo info = wifiManager.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return false;
        }
        String current = info.getSSID();
        // Android wraps a UTF-8 SSID in double quotes, so "\"Home\"" compares as Home; unquoted
        // SSIDs compare as given. The length check stops a lone quote being cut to an invalid
        // range.
        if (current.length() >= 2 && current.startsWith("\"") && current.endsWith("\"")) {
            current = current.substring(1, current.length() - 1);
        }
        // Exact, case-sensitive match.
        return ssid.equals(current);
    }

    /**
     * Asks the user to join ssid; confirming opens the system Wi-Fi settings.
     */
    public void showWifiSettingsDialog(String ssid, Activity activity) {
        CommonDialog dialog = CommonDialog.newConfirm(activity.getString(R.string.str_setting_wifi_setting),
                activity.getString(android.R.string.cancel), ssid, new CommonDialog.ResultListener() {
                    // Dismissing the dialog does nothing; only confirming opens settings.
                    @Override
                    public void onResult(boolean back) {
                    }

                    @Override
                    public void onConfirm(Dialog d) {
                        // Opens the Wi-Fi settings screen only; the user picks the network there.
                        activity.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                });
        dialog.show(activity.getFragmentManager(), null);
    }
}
