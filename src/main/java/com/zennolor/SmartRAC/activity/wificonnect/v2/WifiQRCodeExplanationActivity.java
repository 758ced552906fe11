/*
 * Explains how to scan the unit's QR code and starts either the scan or the manual route. Both
 * buttons first clear the previous scan result held on the application object. The scan path then
 * checks camera permission: if it is granted, the QR reading screen opens. If there is no
 * rationale to show, the system permission request runs and onRequestPermissionsResult routes the
 * answer. Otherwise a dialog leads the user to the app's settings page. The layout depends on the
 * stored remote-control type.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import app.api2.DebouncedClickListener;

import app.dialog.CommonDialog;

import logging.Logger;

/**
 * WiFi接続を行う屏幕の一つで、QRコード読み取り方法を説明する画面の活動クラス
 */
public class WifiQRCodeExplanationActivity extends BaseActivity {
    private static final String TAG = WifiQRCodeExplanationActivity.class.getSimpleName();

    /**
     * Has three outcomes: open the reader at once, ask the system for the permission, or show the
     * dialog that points to the app settings.
     */
    private void requestCameraPermission() {
        boolean cameraGranted = ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
        Logger.debug(TAG, "CAMERA ============" + cameraGranted);
        if (!cameraGranted) {
            /** 以前にカメラの許可が拒否され、説明が必要な場合true */
            boolean shouldShowRequest = shouldShowRequestPermissionRationale(Manifest.permission.CAMERA);
            // Android returns false here both before the first request and after the user has
            // blocked further prompts. In the blocked case, the system answers "denied" without
            // showing a prompt, and onRequestPermissionsResult then falls through to the settings
            // dialog.
            if (false == shouldShowRequest) {
                Logger.debug(TAG, "カメラの許可を申請する");

                // The request code must match the case in onRequestPermissionsResult, or the
                // answer is ignored.
                requestPermissions(new String[]{Manifest.permission.CAMERA}, 302);
            } else {
                showCameraPermissionDialog();
            }
        } else {
            openQrCodeReadingScreen();
        }
    }

    /**
     * スキャン結果のデータをクリアします。
     */
    private void clearScanResultData() {
        // Clearing both fields stops later screens that read the application-level QR data, such
        // as the remote-control setting screen's V2 check, from acting on an earlier scan.
        EoliaApplication.getInstance().qrCodeData = null;
        EoliaApplication.getInstance().scannedQrCodeString = null;
    }

    private void openQrCodeReadingScreen() {
        Logger.debug(TAG, "open SETUP-303 QRコード読み取り画面");
        Intent intent = new Intent(this, WifiQRCodeReadingActivity.class);
        startActivity(intent);
    }

    /**
     * カメラが許可されていない場合に、アプリの設定画面へ誘導するダイアログを表示する
     */
    private void showCameraPermissionDialog() {
        Logger.debug(TAG, "show T0221");
        // Only the confirm action does anything: it opens this app's system settings page.
        // onResult is left empty, so the other choice just closes the dialog.
        CommonDialog commonDialog = CommonDialog.newConfirm(
                getString(2131820813),
                getString(2131820897), getString(2131821841), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean yesNo) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // ACTION_APPLICATION_DETAILS_SETTINGS needs a "package:" URI to know which
                        // app's page to open.
                        Uri uri = Uri.parse("package:" + getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri);
                        startActivity(intent);
                    }
                });

        commonDialog.setTitle(getString(2131821840));
        commonDialog.show(getFragmentManager(), null);

        Logger.debug(TAG, "カメラが許可されない");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        // Type J gets its own layout; every other stored type uses the default layout.
        final String remoteType = AppUtils.getStoredValue();
        if (remoteType.equals("REMOTE_CONTROL_TYPE_J")) {
            return 2131492998;
        }
        return 2131492997;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns before any view is bound when the app is being restarted.
        if (AppUtils.restartAppIfNeeded(this)) { return; }

        setHeaderTitle(getString(2131822311));
        setHeaderIcon(2131624304);

        // Debounced so that a quick double tap cannot start two permission flows or two reader
        // screens.
        findViewById(2131296439).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                /** 前回のSCANデータをクリアする */
                clearScanResultData();

                requestCameraPermission();
            }
        });

        TextView manInputTv = this.findViewById(R.id.man_inpout_tv);
        manInputTv.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                /** 前回のSCANデータをクリアする */
                clearScanResultData();
                Intent intent = new Intent(WifiQRCodeExplanationActivity.this, WifiRemoteControlSettingV2Activity.class);
                startActivity(intent);
            }
        });
        // Underlines the manual-input text so it reads as a link.
        manInputTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        TextView hintV2 = this.findViewById(R.id.hint_v2);
        String tardleBaseString = getString(2131822019);
        AppUtils appUtils=new AppUtils();
        String tardleBaseTag = getString(2131822018);
        SpannableStringBuilder spannableTitle = appUtils.setEmphasisSpan(this, tardleBaseString, tardleBaseTag, null);
        hintV2.setText(spannableTitle);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.debug(TAG, "onRequestPermissionsResult === " + requestCode);

        // Only request code 302, sent from requestCameraPermission, is handled; other codes do
        // nothing here.
        switch (requestCode) {
            case 302:
                // An empty grantResults array, as when the request is cancelled, is treated as
                // denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openQrCodeReadingScreen();
                }
                else{
                    // Any denial leads to the dialog that points to the app settings, where the
                    // user can grant the camera permission by hand.
                    showCameraPermissionDialog();
                }
                break;

            default:
        }
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        return 2131493304;
    }

}
