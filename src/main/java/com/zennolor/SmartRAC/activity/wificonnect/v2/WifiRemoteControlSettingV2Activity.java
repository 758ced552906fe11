/*
 * Shows how to put the remote control into connection mode, with the layout and images chosen by
 * the stored remote-control type. The next button decides between two connection flows using the
 * QR data stored on the application object. A V2 code with a listed product leads to the scan
 * connection procedure. Anything else leads to the fixed-SSID explanation, including no data (the
 * manual link clears it) and V1 data.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.onboardingmanager.model.OMQRCodeData;
import com.zennolor.onboardingmanager.model.OMQRCodeType;

import java.util.Arrays;
import java.util.List;

import app.setup2.SetupController;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * WiFi接続を行う屏幕の一つで、遠隔操作設定画面(V2モジュール)の活動クラス
 */
public class WifiRemoteControlSettingV2Activity extends BaseActivity {
    private static final String TAG = WifiRemoteControlSettingV2Activity.class.getSimpleName();

    private void openScanConnectionProcedure() {
        Logger.debug(TAG, "open SETUP-306 スキャン接続手順画面");
        Intent intent = new Intent(WifiRemoteControlSettingV2Activity.this, WifiScanConnectionProcedureActivity.class);
        startActivity(intent);
    }

    private void openFixedSsidExplanation() {
        Logger.debug(TAG, "open SETUP-311 固定SSID説明画面");
        Intent intent = new Intent(WifiRemoteControlSettingV2Activity.this, WifiFixedSSIDExplanationActivity.class);
        startActivity(intent);
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        String type = AppUtils.getStoredValue();
        if (type.equals("REMOTE_CONTROL_TYPE_J")) {
            return 2131493010;
        }

        if (type.equals("REMOTE_CONTROL_TYPE_I")) {
            return 2131493009;
        }

        if (AppUtils.isSameOrNewer(type, "REMOTE_CONTROL_TYPE_F")) {
            return 2131493008;
        }

        return 2131493007;
    }

    /**
     * リモートコントロールタイプに応じて、対応する画像を設定する
     */
    private void updateRemoteControlImages() {
        Logger.debug(TAG, "showScreen START");
        final String remoteType = AppUtils.getStoredValue();
        // Stays -1 for any type not listed. For example, an unknown type has -1, which is neither
        // 0, 1, 2 nor 3, so it takes the first image pair, the same as E and C_1.
        int typeIndex = -1;
        switch (remoteType) {
            case "REMOTE_CONTROL_TYPE_J":
                typeIndex = 0;
                break;
            case "REMOTE_CONTROL_TYPE_I":
                typeIndex = 1;
                break;
            case "REMOTE_CONTROL_TYPE_F":
                typeIndex = 2;
                break;
            case "REMOTE_CONTROL_TYPE_D":
                typeIndex = 3;
                break;
            case "REMOTE_CONTROL_TYPE_E":
                typeIndex = 4;
                break;
            case "REMOTE_CONTROL_TYPE_C_1":
                typeIndex = 5;
                break;
            default:
        }

        if (typeIndex == 0 || typeIndex == 1) {
            /** JとIの場合は画像を変更しない */
        } else if (typeIndex != 2) {
            ImageView initialView, compContactView;
            // D gets its own image pair; every other remaining type uses the shared pair.
            if (typeIndex != 3) {
                /** D、F、J、I以外の場合 */
                initialView =  this.findViewById(R.id.img_initial_remote);
                compContactView = this.findViewById(R.id.img_comp_connect);

                initialView.setImageResource(2131624267);
                compContactView.setImageResource(2131624268);
            } else {
                /** Dの場合 */
                initialView = this.findViewById(R.id.img_initial_remote);
                compContactView = this.findViewById(R.id.img_comp_connect);

                initialView.setImageResource(2131624265);
                compContactView.setImageResource(2131624266);
            }
        } else {
            /** Fの場合 */
            ImageView initialView = this.findViewById(R.id.img_initial_remote);
            initialView.setImageResource(2131624269);
        }
        Logger.debug(TAG, "showScreen END");
    }

    private boolean isV2QrCodeData() {
        OMQRCodeData qrData = EoliaApplication.getInstance().qrCodeData;
        // Null-safe, so the button handler can read qrData without a null check once this returns
        // true.
        return (qrData != null && qrData.getType() == OMQRCodeType.V2);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) { return; }

        /** ヘッダーを変更 */
        setHeaderTitle(getString(2131822312));
        /** 左のbackアイコンを変更 */
        setHeaderIcon(2131624306);

        /**リモコンのタイプにより、画像を変更 */
        updateRemoteControlImages();

        findViewById(R.id.next_btn).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                /** qrcodeで取得したデータが「V2」形式で型番リストにある場合は、スキャン接続手順画面へ遷移する
                 * それ以外なら、固定SSIDの画面へ遷移する*/
                if(isV2QrCodeData()) {
                    // The same product list as the V2 check in the reading screen; keep the two
                    // lists in step, or a code accepted there could be sent to the fixed-SSID
                    // route here.
                    OMQRCodeData qrData = EoliaApplication.getInstance().qrCodeData;
                    List<String> withWPSDevices = Arrays.asList("CS", "CF");
                    boolean isProductNoIncluded = SetupController.getInstance(WifiRemoteControlSettingV2Activity.this).isProductCodeListed(qrData.getProductNo(), withWPSDevices);
                    if (isProductNoIncluded) {
                        openScanConnectionProcedure();
                    } else {
                        openFixedSsidExplanation();
                    }
                }else{
                    openFixedSsidExplanation();
                }
            }
        });
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        return 2131493304;
    }

}
