/*
 * Shows a confirmation screen with the product number from the scanned QR data and a description
 * whose link text is emphasized. A tap on the skip button must pass a chain of checks before the
 * remote-control settings screen opens: location services, then location permission, then
 * Bluetooth permission and an enabled adapter. A failed step either shows a settings dialog from
 * the WifiConnector helper or asks the system to enable Bluetooth under request code 304. The
 * callbacks for code 304 and for permission results 1 and 2 re-enter this chain, so the user
 * continues from where the check stopped.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.JsonUtils;
import app.auth.WifiConnector;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.onboardingmanager.model.OMQRCodeData;

import logging.Logger;

public class WifiScanDataConfirmActivity extends BaseActivity {

    private static final String TAG = "WifiScanDataConfirmActivity";

    /**
     * Shared by the click handler, checkBluetoothAndProceed and the permission callback for both
     * the permission checks and the settings dialogs.
     */
    WifiConnector permissionHelper = new WifiConnector();

    /**
     * Starts the settings screen with a plain intent; this activity is not finished here.
     */
    private void openRemoteControlSettings() {
        Logger.log(TAG, "open SETUP-305 遠隔操作設定画面(V2モジュール)");
        Intent intent = new Intent(this, WifiRemoteControlSettingV2Activity.class);
        startActivity(intent);
    }

    /**
     * When hasBluetoothPermission returns false, this method takes no further step itself.
     * Otherwise a device without an adapter (null) is treated like an adapter that is off: the
     * system is asked to enable Bluetooth, and the answer comes back in onActivityResult under
     * code 304.
     */
    private void checkBluetoothAndProceed() {
        // Check Bluetooth permission
        if (permissionHelper.hasBluetoothPermission(WifiScanDataConfirmActivity.this)) {
            // Bluetooth permission granted, proceed
            BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null || !mBluetoothAdapter.isEnabled()) {
                // Bluetoothの状態がOFF
                Logger.log(TAG, "{BLEの状態}がOFF");
                Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(intent, 304);
            } else {
                openRemoteControlSettings();

                Logger.log(TAG, "{BLEの状態}がON");
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.log(TAG, "bleRequestCode === " + requestCode);
        // Only code 304 is handled. A refused or cancelled enable request leaves the user on this
        // screen with nothing further started.
        if (requestCode == 304) {
            Logger.log(TAG, "bleResultCode === " + resultCode);
            if (resultCode == Activity.RESULT_OK) {
                openRemoteControlSettings();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        // actionbarタイトル設定
        setHeaderTitle(getString(2131822311));

        setHeaderTitle(2131624305);

        findViewById(R.id.btn_skip_base).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Location services are checked before the permission. A device with location
                // turned off gets the settings dialog even when the permission is already granted.
                if (!JsonUtils.isLocationEnabled(WifiScanDataConfirmActivity.this)) {
                    permissionHelper.showLocationSettingsDialog(WifiScanDataConfirmActivity.this);
                } else if (permissionHelper.checkLocationPermission(WifiScanDataConfirmActivity.this)) {
                    // Check Bluetooth permission
                    checkBluetoothAndProceed();
                }
            }
        });

        // Linkテキスト
        String link1 = getString(2131822028);
        String commonTxt = getString(2131822029);

        TextView descriptionTv = findViewById(2131297852);

        AppUtils appUtils = new AppUtils();

        descriptionTv.setText(appUtils.setEmphasisSpan(this, commonTxt, link1, null));

        TextView tvProductNo = findViewById(2131297838);

        OMQRCodeData omqrCodeData = EoliaApplication.getInstance().qrCodeData;
        // Without QR data on the application singleton, the product number view keeps the text
        // from its layout.
        if (omqrCodeData != null) {
            tvProductNo.setText(omqrCodeData.getProductNo());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Logger.log(TAG, "onRequestPermissionsResult === " + requestCode);

        // Request code 1 expects two results in order, coarse then fine location. The length
        // checks make a missing entry count as denied. An empty array, as from a cancelled
        // request, therefore opens the location settings dialog.
        if(requestCode == 1) {
            Logger.log(TAG, "grantResults.length === " + grantResults.length);
            boolean coarsePermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean finePermission = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            Logger.log(TAG, "coarsePermission === " + coarsePermission);
            Logger.log(TAG, "finePermission === " + finePermission);

            if (coarsePermission && finePermission) {
                checkBluetoothAndProceed();
            } else {
                // At least one permission denied, show settings dialog
                permissionHelper.showLocationSettingsDialog(WifiScanDataConfirmActivity.this);
            }
        }

        // Request code 2 is read the same way for the Bluetooth scan and connect results. A denial
        // here opens the app settings dialog instead.
        if(requestCode == 2) {
            Logger.log(TAG, "grantResults.length === " + grantResults.length);
            boolean scanPermission = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            boolean connectPermission = grantResults.length > 1 && grantResults[1] == PackageManager.PERMISSION_GRANTED;
            Logger.log(TAG, "scanPermission === " + scanPermission);
            Logger.log(TAG, "connectPermission === " + connectPermission);

            if (scanPermission && connectPermission) {
                checkBluetoothAndProceed();
            } else {
                // At least one permission denied, show app settings dialog
                permissionHelper.showAppSettingsDialog(WifiScanDataConfirmActivity.this);
            }
        }
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131493021;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.custom_ab_wi_fi_bluetooth_connect;
    }
}
