/*
 * Connects the phone to a router or demo-box Wi-Fi network, and checks the permissions and Wi-Fi
 * state that this needs, showing dialogs when something is missing. connectWifi takes one of two
 * paths. Below Android 10 it edits and enables WifiManager configurations and returns the result
 * directly. From Android 10 it registers a ConnectivityManager network request or clears the
 * process binding, and reports through the callback field rather than its return value.
 * saveWifiInfo reads the current SSID, requires a 2.4 GHz connection, and stores the SSID and its
 * security type on the application instance, where connectWifi later compares ssidName.
 */
package app.auth;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.WifiConnectRemoteControlActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiFixedSSIDExplanationActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanDataConfirmActivity;

import api.RouterChecker;
import app.dialog.CommonDialog;
import app.dialog.ProgressDialogFragment;
import logging.Logger;
import net.velraria.CredentialLoader;

import java.util.List;

/**
 * ＜共通＞ルーターへの接続コントロール
 */
public class WifiConnector {

    /**
     * Receives the Android 10+ connection outcome: true once the requested network is available
     * and bound, false when the request is unavailable.
     */
    public static interface ConnectionCallback {
        public void onResult(boolean connectionResult);
    }

    private final String tag = WifiConnector.class.getSimpleName();

    /**
     * The wait dialog currently shown, or null; showWaitDialog replaces it and dismissDialog
     * clears it.
     */
    public ProgressDialogFragment waitDialog;
    /**
     * Created once and reused on later calls, which only unregister it first, so its log lines
     * keep the ssid of the call that created it.
     */
    ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Set on each Android 10+ connectWifi call; the network callback uses it to bind the process
     * and to unregister itself.
     */
    ConnectivityManager connectivityManager;
    /**
     * Holds the request text of the wait dialog that dismissDialog last closed.
     */
    public String lastDialogText;
    public boolean autoConnect = true;
    public ConnectionCallback callback;
    /**
     * Keeps success from being reported twice: onAvailable calls back only while this is false and
     * then sets it, while onLost, onUnavailable with a callback, and the home-SSID rebind reset
     * it.
     */
    boolean networkBound;

    //router接続
    public boolean connectWifi(final BaseActivity activity, final String ssid, String security,
                               final boolean requestStatus) {
        // Below Android 10 the return value is the real result; from Android 10 this method always
        // returns false and the outcome arrives through callback. On older versions, requestStatus
        // true with a non-demo SSID only disconnects and returns that result.
        Logger.d(tag, "connectWifi START ssid=" + ssid);
        WifiManager wifi = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        boolean connectionResult = false;
        if (wifi != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {

                //androidバージョン９まで
                if (requestStatus && !activity.getString(R.string.demo_box_ssid).equals(ssid)) {
                    boolean disconnectionResult = wifi.disconnect();
                    Logger.d(tag, "disconnect network ==========" + disconnectionResult);
                    return disconnectionResult;
                }

                boolean removeRequest = false;
                WifiConfiguration config = findWifiConfiguration(activity, ssid);
                // For the demo box, any saved entry is removed first, so a fresh configuration
                // carrying the given passphrase takes its place.
                if (activity.getString(R.string.demo_box_ssid).equals(ssid) && config != null) {
                    removeRequest = wifi.removeNetwork(config.networkId);
                    Logger.d(tag, "remove network ==========" + removeRequest);
                }
                Logger.d(tag, "config ==========" + config);
                // A new WPA-PSK entry is built with both TKIP and CCMP allowed when none was saved
                // or the old one was just removed; hiddenSSID lets the system probe for the
                // network even when it is not broadcast.
                if (config == null || removeRequest) {
                    //ssidで登録済みのネットワークはない
                    config = new WifiConfiguration();
                    // WifiConfiguration expects SSID and passphrase wrapped in double quotes; for
                    // example, ssid Home is stored as Home in quotes, the same form
                    // findWifiConfiguration matches.
                    config.SSID = "\"" + ssid + "\"";
                    config.preSharedKey = "\"" + security + "\"";
                    config.hiddenSSID = true;
                    config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                    config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                    config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                    config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                    config.status = WifiConfiguration.Status.ENABLED;
                }
                //接続中のネットワークを無効化してから接続
                WifiInfo wifiInfo = wifi.getConnectionInfo();
                if (wifiInfo != null) {
                    boolean disableNetwork = wifi.disableNetwork(wifiInfo.getNetworkId());

                    Logger.d(tag, "disableNetwork ==========" + disableNetwork);
                }

                // A networkId of zero or above marks an entry already saved in the system; a fresh
                // WifiConfiguration has no saved id and goes through addNetwork.
                if (config.networkId >= 0) {
                    //登録済み
                    connectionResult = wifi.enableNetwork(config.networkId, true);
                    Logger.d(tag, "enableNetwork ==========" + connectionResult);
                    Logger.d(tag, "config.networkId=" + config.networkId);
                    // updateNetwork runs after enableNetwork, so its result is logged only and
                    // does not change connectionResult.
                    int res = wifi.updateNetwork(config);
                    Logger.d(tag, "updateNetwork ==========" + res);
                } else {
                    //未登録 登録して接続
                    int i = wifi.addNetwork(config);
                    Logger.d(tag, "connectWifi i===" + i);
                    // addNetwork returns -1 on failure, which leaves connectionResult false.
                    if (i >= 0) {
                        boolean enableNetwork = wifi.enableNetwork(i, true);
                        connectionResult = enableNetwork;
                        Logger.d(tag, "connectWifi connectionResult===" + connectionResult);
                    }
                }

            } else {

                //androidバージョン１０以上
                connectivityManager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
                // The existing callback is unregistered before it is registered again, because
                // ConnectivityManager rejects a callback that is already registered; any exception
                // here, such as it never having been registered, is only printed.
                if (networkCallback != null) {
                    try {
                        connectivityManager.unregisterNetworkCallback(networkCallback);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    networkCallback = new ConnectivityManager.NetworkCallback() {
                        @Override
                        public void onAvailable(@NonNull Network network) {
                            super.onAvailable(network);
                            Logger.d(tag, "onAvailable=" + network.toString() + "  now ssid reday" + ssid);
                            // Binding the process sends this app's traffic over the requested
                            // network instead of the system default.
                            boolean connectionResult = connectivityManager.bindProcessToNetwork(network);
                            Logger.d(tag, "bindProcessToNetwork=" + connectionResult);
                            Logger.d(tag, "android_10_ssid_connect" + networkBound);

                            // Only the first onAvailable after a reset reaches the callback; later
                            // ones are logged but not reported.
                            if (callback != null && !networkBound) {
                                callback.onResult(true);
                                networkBound = true;
                            }

                        }

                        @Override
                        public void onLost(@NonNull Network network) {
                            super.onLost(network);
                            networkBound = false;
                            Logger.d(tag, "onLost =" + network.toString() + "  now ssid reday" + ssid);
                        }

                        @Override
                        public void onUnavailable() {
                            Logger.d(tag, "onUnavailable now ssid reday" + ssid);

                            // With no callback set, nothing happens here: the request stays
                            // registered and networkBound keeps its value.
                            if (callback != null) {
                                networkBound = false;
                                connectivityManager.unregisterNetworkCallback(networkCallback);
                                //接続失败回调
                                callback.onResult(false);
                            }
                        }
                    };
                }

                // The specifier request is made only for the demo-box SSID when RouterChecker says
                // the phone is not already on it. The wait dialog is closed first because the
                // system shows its own approval prompt for such requests.
                if (activity.getString(R.string.demo_box_ssid).equals(ssid) && !new RouterChecker().isConnectedTo(activity, ssid)) {
                    Logger.d(tag, "isAirConnect");
                    dismissDialog(activity);
                    WifiNetworkSpecifier specifier = new WifiNetworkSpecifier.Builder()
                            .setSsid(ssid)
                            .setWpa2Passphrase(security)
                            .build();
                    // The Wi-Fi transport, the specifier and the NOT_RESTRICTED, NOT_VPN and
                    // TRUSTED capabilities must all match; results arrive in networkCallback.
                    NetworkRequest request = new NetworkRequest.Builder()
                            .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_RESTRICTED)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_VPN)
                            .addCapability(NetworkCapabilities.NET_CAPABILITY_TRUSTED)
                            .setNetworkSpecifier(specifier)
                            .build();
                    connectivityManager.requestNetwork(request, networkCallback);

                } else if (EoliaApplication.getInstance().ssidName.equals(ssid)) {
                    Logger.d(tag, "isHomeConnect " + ssid);
                    //home接続
                    boolean isConnectHome = new RouterChecker().isConnectedTo(activity, ssid);
                    if (!isConnectHome) {
                        Logger.d(tag, "isHomeConnect " + !isConnectHome);
                        networkBound = false;
                        connectivityManager.bindProcessToNetwork(null);
                    }


                }


            }
        }
        Logger.d(tag, "connectWifi END connectionResult=" + connectionResult);
        return connectionResult;
    }


    //待機ダイアログを閉じる
    public void dismissDialog(BaseActivity activity) {
        // Posted to the UI thread, so when called from another thread the dismissal happens after
        // this method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (waitDialog != null) {

                    try {
                        // The text is read before dismissing. If any step throws, waitDialog stays
                        // non-null and the error is only logged.
                        lastDialogText = waitDialog.getRequestText();
                        waitDialog.requestDismiss();
                        waitDialog = null;
                        Logger.d(tag, "dismissDialog");
                    } catch (Exception e) {
                        Logger.d(tag, "dismissDialog Exception");
                        e.printStackTrace();
                    }
                }
            }
        });

    }

    //待機ダイアログを表示（表示中のものは閉じてから）
    public void showWaitDialog(final BaseActivity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any dialog already shown by this instance is closed first, so only one of its
                // wait dialogs is on screen.
                if (waitDialog != null) {
                    waitDialog.dismiss();
                    waitDialog = null;
                }
                Logger.d(tag, "showDialog dialog null");
                waitDialog = new ProgressDialogFragment();
                Bundle bundle = new Bundle();
                // The text is passed both as an argument under REQUEST_TEXT and through
                // showRequestMessage before the dialog is shown.
                bundle.putString("REQUEST_TEXT", text);
                waitDialog.setArguments(bundle);
                waitDialog.showRequestMessage(text);
                waitDialog.show(activity.getFragmentManager(), null);
            }
        });
    }


    /**
     * Returns the saved network entry whose quoted SSID matches, or null when there is no Wi-Fi
     * service, no list, or no match.
     */
    public WifiConfiguration findWifiConfiguration(Context context, String ssid) {
        WifiConfiguration result = null;
        WifiManager wifi = ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        if (wifi != null) {
            final List<WifiConfiguration> configuredNetworks = wifi
                    .getConfiguredNetworks();


            if (configuredNetworks != null) {
                // The loop does not break, so if several entries share the SSID, the last one in
                // the list is returned.
                for (WifiConfiguration wifiConfiguration : configuredNetworks) {

                    if (wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {

                        result = wifiConfiguration;
                    }
                    Logger.d(tag, "SSID ==========" + wifiConfiguration.SSID);
                }
            }
        }

        return result;
    }

    /**
     * Returns true only when both fine and coarse location are granted; otherwise it returns false
     * after prompting.
     */
    public boolean checkLocationPermission(Activity activity) {
        boolean permission1 = (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
        boolean permission2 = (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED);
        Logger.d(tag, "ACCESS_COARSE_LOCATION ============" + permission2);
        Logger.d(tag, "ACCESS_FINE_LOCATION ============" + permission1);

        if (permission1 && permission2) {
            return true;
        } else {
            boolean rationaleCoarse = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION);
            boolean rationaleFine = activity.shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION);

            // A due rationale means the user has already declined, so the app-settings dialog is
            // shown instead of asking again.
            if (rationaleCoarse || rationaleFine) {
                showAppSettingsDialog(activity);

            } else {
                // Only these three Wi-Fi setup activities ask for the permissions, with request
                // code 1; any other activity just gets false with no prompt.
                if (activity instanceof WifiConnectRemoteControlActivity || activity instanceof WifiScanDataConfirmActivity || activity instanceof WifiFixedSSIDExplanationActivity) {
                    activity.requestPermissions(new String[]{
                                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION},
                            1);

                }

            }
            return false;
        }
    }

    //接続中のＳＳＩＤを取得
    public boolean saveWifiInfo(Activity activity) {
        // Returns true when a usable SSID was read; the demo-box SSID is accepted but not stored.
        // On 8.1+ without location permission, checkLocationPermission decides which prompt, if
        // any, is shown.
        Logger.d(tag, "saveWifiInfo START");

        WifiManager wifi = ((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE));
        WifiInfo wifiInfo = wifi.getConnectionInfo();

        // getSSID wraps the name in double quotes, which are stripped here. Android reports
        // <unknown ssid> when it withholds the name, which is tested below.
        String connectingSsid = wifiInfo.getSSID().replace("\"", "");
        Logger.d(tag, "connectingSsid ============" + connectingSsid + " 信号強度:" + wifiInfo.getRssi());

        if (connectingSsid == null || connectingSsid.equals("") || connectingSsid.equals("<unknown ssid>")) {
            //SSIDが不正な値の場合処理を分岐

            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) { //Ver8.1以上
                if (checkLocationPermission(activity)) {
                    LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                    // GPSの設定有無を判別
                    boolean isGPSEnable = false;
                    if (lm != null) {
                        isGPSEnable = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    }
                    Logger.d(tag, "isGPSEnable ============" + isGPSEnable);
                    if (!isGPSEnable) {
                        showLocationSettingsDialog(activity);

                    } else {
                        showSsidErrorDialog(activity);
                        Logger.d(tag, "スマートフォンの接続先情報(SSID)の取得に失敗しました。");
                    }
                }
            } else { //Ver8.0以下
                showSsidErrorDialog(activity);
                Logger.d(tag, "スマートフォンの接続先情報(SSID)の取得に失敗しました。");
            }
            return false;

        } else {
            //SSIDが正常な値の場合、保存
            if (!activity.getString(R.string.demo_box_ssid).equals(connectingSsid)) {
                // Only 2.4 GHz connections are stored; for any other band the error dialog is
                // shown before ssidName or securityType change.
                if (!isOn24GHz(wifi, connectingSsid)) {
                    show24GHzErrorDialog(activity);
                    return false;
                }

                EoliaApplication.getInstance().ssidName = connectingSsid;
                EoliaApplication.getInstance().securityType = getSecurityType(wifi, connectingSsid);
            }

            Logger.d(tag, "saveWifiInfo END");
            return true;
        }
    }


    /**
     * アプリ設定画面表示ダイアログ
     */
    public void showAppSettingsDialog(Activity activity) {
        // Confirming opens this app's details page in system settings through a package: URI,
        // where denied permissions can be granted; the result callback does nothing.
        Logger.d(tag, "showT0223ErrorDialog START");
        CommonDialog dialog = CommonDialog.newConfirm(activity.getString(R.string.label_btn_setting),
                activity.getString(R.string.acquisition_failed_text),
                activity.getString(R.string.ecoairconcent_register_dialog_permission_text),
                new CommonDialog.ResultListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        Uri uri = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        activity.startActivity(intent);

                    }

                    @Override
                    public void onResult(boolean result) {
                    }
                });

        dialog.setTitle(activity.getString(R.string.permission_setting_title_android));
        dialog.show(activity.getFragmentManager(), null);
        Logger.d(tag, "showT0223ErrorDialog END");
    }

    /**
     * Wi-Fi接続エラーダイアログ
     */
    private void show24GHzErrorDialog(Activity activity) {
        // A notice with no listener; saveWifiInfo returns false right after showing it.
        Logger.d(tag, "showT0210ErrorDialog START");
        CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.acquisition_failed_text),
                activity.getString(R.string.wifi_connect_t0210_error_text),
                null);

        dialog.setTitle(activity.getString(R.string.wifi_connect_t0210_error_title));
        dialog.show(activity.getFragmentManager(), null);
        Logger.d(tag, "スマートフォンの接続先が2.4GHz帯のネットワークではありません。");
        Logger.d(tag, "showT0210ErrorDialog END");
    }

    /**
     * SSID取得エラーダイアログ
     */
    public void showSsidErrorDialog(Activity activity) {
        // Shown when the SSID is empty or withheld; it is a notice only, with no follow-up action.
        Logger.d(tag, "showT0209ErrorDialog START");
        CommonDialog dialog = CommonDialog.newNotice(activity.getString(R.string.acquisition_failed_text),
                activity.getString(R.string.wifi_connect_t0209_error_text),
                null);
        dialog.setTitle(activity.getString(R.string.wifi_connect_t0209_error_title));
        dialog.show(activity.getFragmentManager(), null);
        Logger.d(tag, "showT0209ErrorDialog END");
    }

    /**
     * 位置情報をonにするダイアログ
     */
    public void showLocationSettingsDialog(Activity activity) {
        // Confirming opens the system location settings, so a later saveWifiInfo call can pass its
        // GPS check.
        CommonDialog dialog = CommonDialog.newConfirm(activity.getString(R.string.label_btn_setting),
                activity.getString(R.string.acquisition_failed_text),
                activity.getString(R.string.wifi_connect_t0222_error_text),
                new CommonDialog.ResultListener() {
                    @Override
                    public void onConfirm(Dialog dialog) {
                        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        activity.startActivity(intent);

                    }

                    @Override
                    public void onResult(boolean result) {
                    }
                });

        dialog.setTitle(activity.getString(R.string.wifi_connect_t0222_error_title));
        dialog.show(activity.getFragmentManager(), null);
        Logger.d(tag, "Android8.1以上端末では、位置情報設定が許可されないので、SSID取得失敗になる");
    }


    /**
     * WiFiのセキュリティタイプを取得
     */
    private CredentialLoader.SecurityType getSecurityType(WifiManager wifi, String ssid) {
        // Defaults to Wpa and changes only when a saved entry matches both the SSID, with quotes
        // stripped, and the current network id. WPA-PSK, WPA-EAP or 802.1X key management gives
        // Wpa; otherwise a first WEP key gives Wep, and no key gives Open.
        Logger.d(tag, "fetchCredential START");
        CredentialLoader.SecurityType credential = CredentialLoader.SecurityType.Wpa;

        WifiInfo wifiInfo = wifi.getConnectionInfo();

        List<WifiConfiguration> wifiConfigurations = wifi.getConfiguredNetworks();
        Logger.d(tag, "fetchCredential wifiConfigurations == " + wifiConfigurations);

        if (wifiConfigurations != null) {
            for (WifiConfiguration wifiConfiguration : wifiConfigurations) {
                if (ssid.equals(wifiConfiguration.SSID.replace("\"", ""))) {
                    // Matching the network id picks the entry in use when several saved entries
                    // share the SSID.
                    if (wifiInfo.getNetworkId() == wifiConfiguration.networkId) {
                        if (wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_PSK)
                                || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.WPA_EAP)
                                || wifiConfiguration.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.IEEE8021X)) {
                            credential = CredentialLoader.SecurityType.Wpa;
                        } else {
                            if (wifiConfiguration.wepKeys[0] != null) {
                                credential = CredentialLoader.SecurityType.Wep;
                            } else {
                                credential = CredentialLoader.SecurityType.Open;
                            }
                        }
                        // Stops at the first entry that matches both checks.
                        break;
                    }
                }
            }
        }
        Logger.d(tag, "fetchCredential credential == " + credential);
        Logger.d(tag, "fetchCredential END");

        return credential;
    }

    /**
     * Below Android 12 this returns true at once, because the scan and connect runtime permissions
     * exist only from Android 12. From 12 it follows checkLocationPermission: the settings dialog
     * when a rationale is due, otherwise a request with code 2 from the three setup activities,
     * and false until both are granted.
     */
    public boolean hasBluetoothPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            boolean permission1 = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED;
            boolean permission2 = ContextCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT)
                    == PackageManager.PERMISSION_GRANTED;
            Logger.d(tag, "BLUETOOTH_SCAN ============" + permission1);
            Logger.d(tag, "BLUETOOTH_CONNECT ============" + permission2);
            if (!permission1 || !permission2) {
                boolean rationaleCoarse = activity.shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN);
                boolean rationaleFine = activity.shouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_CONNECT);

                if (rationaleCoarse || rationaleFine) {
                    showAppSettingsDialog(activity);
                } else {
                    if (activity instanceof WifiConnectRemoteControlActivity || activity instanceof WifiScanDataConfirmActivity || activity instanceof WifiFixedSSIDExplanationActivity) {
                        activity.requestPermissions(new String[]{
                                        Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT},
                                2);
                    }
                }
                return false;
            }
            return true;
        }
        return true;
    }

    /**
     * Reads the current connection's frequency in MHz.
     */
    private boolean isOn24GHz(WifiManager wifi, String ssid) {
        Logger.d(tag, "is24GHz START");
        boolean isFrequency24To25GHz = false;
        WifiInfo wifiInfo = wifi.getConnectionInfo();
        int frequency = wifiInfo.getFrequency();
        Logger.d(tag, "is24GHz frequency == " + frequency);

        // Both bounds are exclusive: 2412 (channel 1) passes, while 5180, 2400 and 2500 fail.
        if (wifiInfo.getFrequency() > 2400 && wifiInfo.getFrequency() < 2500) {
            //2.4GHz帯の周波数
            isFrequency24To25GHz = true;
        }
        Logger.d(tag, "is24GHz END");
        return isFrequency24To25GHz;
    }
}
