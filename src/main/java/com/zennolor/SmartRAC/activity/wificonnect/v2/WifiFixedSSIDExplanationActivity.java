/*
 * Explains the fixed-SSID connection method and starts it from the next button. The layout and
 * images depend on the stored remote control type. A tap on next goes through three gates: Wi-Fi
 * must be enabled, location services must be on, and location permission must be held. Only then
 * does startFixedSsidSetup set the connect type, decrypt the SSID and password from string
 * resources, show progress and hand both to SetupController. A permission grant arriving in
 * onRequestPermissionsResult for request code 1 resumes the same path. onResume clears the
 * application's fixedSsidFlow flag.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.WifiConnector;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.setup2.WifiChecker;
import app.setup2.ConnectType;
import app.setup2.SetupController;

import logging.Logger;

public class WifiFixedSSIDExplanationActivity extends BaseWifiConnectV2Activity {

    private static final String logTag2 = WifiFixedSSIDExplanationActivity.class.getSimpleName();

    /**
     * One WifiConnector serves both the location settings dialog and the permission check, from
     * the button and from the permission result.
     */
    WifiConnector wifiConnector = new WifiConnector();

    @Override
    protected int getBaseLayoutId() {
        Logger.log(logTag2, "getBaseLayoutId");
        String type = AppUtils.getStoredValue();
        if (type.equals("REMOTE_CONTROL_TYPE_J")) {
            return R.layout.activity_wifi_timer_type_j_;
        }else if (type.equals("REMOTE_CONTROL_TYPE_I")) {
            return R.layout.activity_wifi_timer_type_i_;
        }
        else if(AppUtils.isSameOrNewer(type, "REMOTE_CONTROL_TYPE_F"))
        {
            return R.layout.activity_wifi_timer_type_f_;
        }
        else {
            return R.layout.activity_wifi_timer1;
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(logTag2, "getCustomActionBarLayout");
        return R.layout.activity_custom_action_bar_type_g_;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;
        setHeaderTitle(getString(R.string.Wifi_Stand_connect3_title));
        setHeaderIcon(R.drawable.ic_action_bar_wifi_connect);
        View nextBottun = findViewById(R.id.btn_next);
        nextBottun.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // When Wi-Fi is disabled the tap does nothing at all, with no dialog or message.
                WifiChecker configHelper = WifiChecker.getInstance(WifiFixedSSIDExplanationActivity.this);
                boolean fixedSsidEnabled = configHelper.isWifiEnabled();
                if (fixedSsidEnabled) {
                    // Location Service利用判定
                    if(!JsonUtils.isLocationEnabled(WifiFixedSSIDExplanationActivity.this))
                    {
                        wifiConnector.showLocationSettingsDialog(WifiFixedSSIDExplanationActivity.this);
                    }else{
                        // When checkLocationPermission returns false, setup starts only later,
                        // from onRequestPermissionsResult.
                        if (wifiConnector.checkLocationPermission(WifiFixedSSIDExplanationActivity.this)) {
                            startFixedSsidSetup();
                        }

                    }
                }
            }
        });

        showScreen();
    }

    /**
     * Shared by the button path and the permission path, so both configure the controller the same
     * way before connecting.
     */
    private void startFixedSsidSetup() {
        // set ConnectType
        SetupController setupController = SetupController.getInstance(WifiFixedSSIDExplanationActivity.this);
        // The connect type is set on the SetupController before setupDeviceByFixedSsid is called,
        // so the setup runs as a FixedWifiV2_311 connection.
        setupController.connectType = ConnectType.FixedWifiV2_311;
        // read the fixed SSID and its password
        WifiChecker configHelper = WifiChecker.getInstance(WifiFixedSSIDExplanationActivity.this);
        // The SSID and the password are each decrypted from a string resource through
        // WifiChecker.decrypt.
        String fixedSsid = configHelper
                .decrypt("REPLACE_WITH_KEY", getString(R.string.setup_fixed_ssid_key));
        String fixedSsidPassword = configHelper
                .decrypt("REPLACE_WITH_KEY", getString(R.string.setup_fixed_ssid_password_key));
        setupDeviceByFixedSsid(fixedSsid, fixedSsidPassword);
    }

    @Override
    public void onRequestPermissionsResult(
            int requestCode,
            @NonNull String[] permissions,
            @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.log(logTag2, "onRequestPermissionsResult === "+requestCode);
        // location permission request
        if (requestCode == 1)
        {
            Logger.log(logTag2, "grantResults.length === "+ grantResults.length);
            // The code reads index 0 as the coarse grant and index 1 as the fine grant. Missing
            // entries count as denied, so a result array of length 1 leaves finePermission false.
            boolean coarsePermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean finePermission = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            Logger.log(logTag2, "coarsePermission === "+ coarsePermission);
            Logger.log(logTag2, "finePermission === "+ finePermission);
            // Both grants are required. If either is denied, the location settings dialog is shown
            // instead of starting setup.
            if (coarsePermission && finePermission)
            {
                startFixedSsidSetup();
            } else {
                wifiConnector.showLocationSettingsDialog(this);
            }
        }
    }

    private void setupDeviceByFixedSsid(String ssid, String ssidPassword) {
        final String currentMethod = "setupDeviceByFixedSSID";

        Logger.log(logTag2, currentMethod + " START");
        // Progress is shown before the controller call. The base class's returnToActivity hides it
        // when the app comes back from the background.
        showProgress();
        SetupController connectionManager = SetupController.getInstance(this);

        connectionManager.setupDeviceByFixedSsid(ssid,ssidPassword);
        Logger.log(logTag2, currentMethod + " END");
    }

    private void showScreen() {
        String currentMethod = "showScreen";
        Logger.log(logTag2, currentMethod + " START");
        String type = AppUtils.getStoredValue();
        ImageView imgScreen1 = findViewById(R.id.img_screen1);
        int code;
        switch (type) {
            case "REMOTE_CONTROL_TYPE_F":
                code = 2;
                break;
            case "REMOTE_CONTROL_TYPE_I":
                code = 1;
                break;
            case "REMOTE_CONTROL_TYPE_J":
                code = 0;
                break;
            case "REMOTE_CONTROL_TYPE_C_1":
                code = 5;
                break;
            case "REMOTE_CONTROL_TYPE_D":
                code = 3;
                break;
            case "REMOTE_CONTROL_TYPE_E":
                code = 4;
                break;
            default:
                code = -1; // Handle invalid type
                break;
        }

        // Codes 4 and 5 have no case of their own, so E, C_1 and any unknown type get the "a"
        // images together with the red text.
        switch (code) {
            // types J and I keep the images of their own layouts
            case 0:
            case 1:
                break;
            case 2:
                imgScreen1.setImageResource(R.drawable.img_wifi_timer_type_f_screen1);

                break;
            case 3:
                imgScreen1.setImageResource(R.drawable.img_wifi_timer_screen1_b);
                ImageView imgScreen2 = findViewById(R.id.img_timer_screen2);
                imgScreen2.setImageResource(R.drawable.img_wifi_timer_screen2_b);

                showTvRedText();
                break;

            default:
                imgScreen1.setImageResource(R.drawable.img_wifi_timer_screen1_a);
                ImageView imgScreen2_2 = findViewById(R.id.img_timer_screen2);
                imgScreen2_2.setImageResource(R.drawable.img_wifi_timer_screen2_a);

                showTvRedText();
                break;
        }

        Logger.log(logTag2, currentMethod + " END");
    }

    private void showTvRedText() {
        Logger.log(logTag2, "showTvRedText END");
        TextView tvRedText = findViewById(R.id.tv_red_text);
        // Layouts without tv_red_text simply skip this, so calling it for any type is harmless.
        if (tvRedText == null) {
            return;
        }
        AppUtils appUtils = new AppUtils();
        String matchText = getString(R.string.Wifi_Stand_connect3_section5_desc4_link);
        SpannableStringBuilder ssb = appUtils.setEmphasisSpan(this, getString(R.string.Wifi_Stand_connect3_section5_desc4), matchText, null);
        tvRedText.setText(ssb);
    }

    @Override
    public void onResume() {

        // On Android 10 (API 29) and above, the Wi-Fi status check runs before super.onResume, and
        // so before the base class handles any pending return.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            SetupController connectionManager = SetupController.getInstance(this);
            connectionManager.checkWifiStatus();
        }
        super.onResume();
        // Cleared after super.onResume, so the base class's returnToActivity logic has already
        // read the old value when this resets it.
        EoliaApplication.getInstance().fixedSsidFlow = false;
    }
}
