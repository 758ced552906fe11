/*
 * Shows the connection-procedure screen for Bluetooth-based Wi-Fi setup. onCreate swaps step
 * images to match the stored remote-control type string and then starts device setup through the
 * shared SetupController with the connect type set to Ble_306 and a progress display.
 * getBaseLayoutId picks the screen layout from the same stored string. The skip button reruns
 * setup without progress, but only while Wi-Fi is enabled. onResume asks the controller to recheck
 * Wi-Fi status on Android 10 (Q) and later, then raises the application-wide fixedSsidFlow flag.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.setup2.ConnectType;
import app.setup2.SetupController;
import app.setup2.WifiChecker;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

/**
 * 接続手順画面(BLE経由のWifi接続方法用)
 */
public class WifiScanConnectionProcedureActivity extends BaseWifiConnectV2Activity {

    private static final String TAG = "WifiScanConnectionProcedureActivity";

    /**
     * Maps the stored type string to an index, then replaces images for that index. J and I (0, 1)
     * keep the layout's own images. F (2) replaces only the first view's image. D (3) replaces
     * both. Every other index falls to the default pair of images, including E (4), C_1 (5) and
     * -1.
     */
    private void showScreen() {
        String METHOD_NAME = "showScreen";
        Logger.log(TAG, METHOD_NAME + " START");

        ImageView setting;
        ImageView afterSetting;

        String rcType = AppUtils.getStoredValue();
        // -1 marks a string that matches no case, and the second switch then takes its default
        // branch.
        int rcTypeInt = -1;
        switch (rcType) {
            case "REMOTE_CONTROL_TYPE_J":
                rcTypeInt = 0;
                break;
            case "REMOTE_CONTROL_TYPE_I":
                rcTypeInt = 1;
                break;
            case "REMOTE_CONTROL_TYPE_F":
                rcTypeInt = 2;
                break;
            case "REMOTE_CONTROL_TYPE_D":
                rcTypeInt = 3;
                break;
            case "REMOTE_CONTROL_TYPE_E":
                rcTypeInt = 4;
                break;
            case "REMOTE_CONTROL_TYPE_C_1":
                rcTypeInt = 5;
                break;
            default:
                break;
        }
        switch (rcTypeInt) {
            case 0:
            case 1:
                break;
            case 2:
                setting = findViewById(2131296822);
                setting.setImageResource(2131624274);
                break;
            case 3:
                setting = findViewById(2131296822);
                afterSetting = findViewById(2131296868);
                setting.setImageResource(2131624270);
                afterSetting.setImageResource(2131624271);
                break;
            default:
                setting = findViewById(2131296822);
                afterSetting = findViewById(2131296868);
                setting.setImageResource(2131624272);
                afterSetting.setImageResource(2131624273);
                break;
        }
        Logger.log(TAG, METHOD_NAME + " END");
    }

    // 端末設定を実行
    public void setupDevice(boolean showProgress) {
        String METHOD_NAME = "setupDevice";
        Logger.log(TAG, METHOD_NAME + " START");
        // The QR string scanned earlier and kept on the application singleton is passed as the
        // device identifier.
        String mac = EoliaApplication.getInstance().scannedQrCodeString;
        SetupController setupController = SetupController.getInstance(this);
        // connectType is set on the shared controller instance right before the call, so this
        // setup run uses Ble_306.
        setupController.connectType = ConnectType.Ble_306;
        setupController.setupDevice(mac, showProgress);
        Logger.log(TAG, METHOD_NAME + " END");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When restartAppIfNeeded returns true, the method returns early. No images, setup run or
        // click handler are installed on this instance.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // actionbarタイトル設定
        setHeaderTitle(getString(R.string.wi_fi_setup));

        setHeaderTitle(2131624307);

        // ボタンタイプに合わせた画像を表示
        showScreen();

        // BLESetupでのWifi接続開始
        setupDevice(true);

        // A tap does nothing while Wi-Fi is off. Otherwise it calls returnToActivity first and
        // then starts setup again without the progress display.
        findViewById(R.id.btn_skip_base).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (WifiChecker.getInstance(WifiScanConnectionProcedureActivity.this).isWifiEnabled()) {
                    returnToActivity();
                    setupDevice(false);
                }
            }
        });
    }

    @Override
    public void onResume() {
        // The Wi-Fi status recheck runs before super.onResume and only on API level 29 (Q) or
        // higher.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            SetupController.getInstance(this).checkWifiStatus();
        }

        super.onResume();

        // Set after the base onResume on every resume. The application singleton keeps the flag
        // true after this screen has been shown.
        EoliaApplication.getInstance().fixedSsidFlow = true;
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");

        String rcType = AppUtils.getStoredValue();
        if (rcType.equals("REMOTE_CONTROL_TYPE_J")) {
            return R.layout.activity_base_wifi_connect_v2_for_type_j;
        } else if (rcType.equals("REMOTE_CONTROL_TYPE_I")) {
            return R.layout.activity_base_wifi_connect_v2_for_type_i;
        } else if (AppUtils.isSameOrNewer(rcType, "REMOTE_CONTROL_TYPE_F")) {
            return R.layout.activity_base_wifi_connect_v2_for_type_f;
        } else {
            return R.layout.activity_base_wifi_connect_v2_for_type_a;
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.custom_ab_wi_fi_bluetooth_connect;
    }
}
