/*
 * Receives QR analysis results from the camera capture base class and decides the next setup
 * screen. On success, the raw string and its parsed form are stored on the application object,
 * even when parsing fails, and then the parsed type and product code pick the route. V1 codes with
 * a listed product go to the remote-control setting screen. V2 codes with a listed product go to
 * the data confirmation screen. Everything else, including a failed analysis, shows the
 * invalid-code dialog. Both navigation helpers finish this activity, so Back from the next screen
 * does not return to the camera.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.common.util.zxing.activity.CaptureActivity;
import com.zennolor.onboardingmanager.model.OMQRCodeData;

import app.dialog.CommonDialog;

import java.util.Arrays;
import java.util.List;

import app.setup2.SetupController;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * WiFi接続を行う屏幕の一つで、QRコード読み取りを行う画面の活動クラス
 */
public class WifiQRCodeReadingActivity extends CaptureActivity {
    private static final String TAG = WifiQRCodeReadingActivity.class.getSimpleName();

    /**
     * finish() after starting the next screen removes the scanner from the back stack.
     */
    private void openDataConfirmScreen() {
        Logger.debug(TAG, "open SETUP-304 スキャンデータ確認画面");
        Intent intent = new Intent(this, WifiScanDataConfirmActivity.class);
        startActivity(intent);
        finish();
    }

    private void openRemoteControlSettingScreen() {
        Logger.debug(TAG, "open SETUP-305 遠隔操作設定画面(V2モジュール)");
        Intent intent = new Intent(this, WifiRemoteControlSettingV2Activity.class);
        startActivity(intent);
        finish();
    }

    /**
     * QRコードの解析結果を処理するメソッド
     * @param resultData QRコードの解析結果を含む文字列
     */
    private void handleScannedData(String resultData) {
        /** SCANした結果を保存する */
        EoliaApplication.getInstance().scannedQrCodeString = resultData;
        Logger.debug(TAG, "qrcodeで取得したデータ（resultData）を保存する");

        // parseQrCode may return null. The null is still stored, so later screens, for example the
        // V2 check in the remote-control setting screen, see that no usable code was read.
        SetupController setupController=SetupController.getInstance(WifiQRCodeReadingActivity.this);
        /** 解析結果からOMQRCodeDataオブジェクトを生成する */
        OMQRCodeData omqrCodeData=setupController.parseQrCode(resultData);

        /** QRコード用データクラス（OMQRCodeData）を保存する */
        EoliaApplication.getInstance().qrCodeData = omqrCodeData;
        Logger.debug(TAG, "QRコード用データクラス（OMQRCodeData）を保存する");

        /** 条件に基づいて遷移処理を行う */
        if (omqrCodeData != null) {
            Logger.debug(TAG, "omqrCodeData.getType() === " + omqrCodeData.getType());
            // The route depends on both the code format and the product code, checked in this
            // order.
            switch (omqrCodeData.getType()) {
                case V1:
                    /** 許可された型番リスト */
                    List<String> allDevices = Arrays.asList("CS");
                    // V1 codes are accepted only when the product code is listed as "CS". An
                    // accepted V1 code skips the data confirmation screen.
                    boolean isProductNoIncluded = setupController.isProductCodeListed(omqrCodeData.getProductNo(), allDevices);
                    if (isProductNoIncluded) {
                        /** 遠隔操作設定画面へ遷移する */
                        openRemoteControlSettingScreen();
                    } else {
                        /** エラーメッセージダイアログを表示する */
                        showInvalidQrCodeDialog();
                    }
                    break;
                // V2 codes accept a longer list ("CS" and "CF") and go to the confirmation screen
                // instead of straight to the remote-control setting.
                case V2:
                    /** V2形式であれば、型番リストにあるか確認する */
                    List<String> withWPSDevices = Arrays.asList("CS", "CF");
                    // Reuses the variable declared in the V1 case; a switch body is one scope, so
                    // a second declaration here would not compile.
                    isProductNoIncluded = setupController.isProductCodeListed(omqrCodeData.getProductNo(), withWPSDevices);
                    if (isProductNoIncluded) {
                        /** データ確認画面へ遷移する */
                        openDataConfirmScreen();
                    } else {

                        /** エラーメッセージダイアログを表示する */
                        showInvalidQrCodeDialog();
                    }
                    break;
                // Any other code type is rejected like an unlisted product.
                default:
                    /** エラーメッセージダイアログを表示する */
                    showInvalidQrCodeDialog();
            }
        } else {
            Logger.debug(TAG, "OMQRCodeData === null");
            /** エラーメッセージダイアログを表示する */
            showInvalidQrCodeDialog();
        }
    }

    /**
     * 無効なQRコードを示すダイアログを表示します。
     */
    private void showInvalidQrCodeDialog() {
        Logger.debug(TAG, "show T0222");
        // The same dialog serves all rejections, whether from a failed analysis, a null parse or
        // an unlisted product.
        CommonDialog commonDialog = CommonDialog.newConfirm(getString(2131821842),
                getString(2131821843), getString(2131821845), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean checked) {
                        // A negative result sends the user to the remote-control setting screen,
                        // the manual route that also finishes this activity. A positive result
                        // does nothing here.
                        if(!checked){
                            openRemoteControlSettingScreen();
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        // Confirm just closes the scanner and returns to the explanation screen.
                        finish();
                    }

                });

        commonDialog.setTitle(getString(2131821844));
        commonDialog.show(getFragmentManager(), null);
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        return 2131492999;
    }

    @Override
    public void onAnalyzeFailure() {
        super.onAnalyzeFailure();
        Logger.debug(TAG, "onAnalyzeSuccess");
        /** 解析に失敗しました */
        showInvalidQrCodeDialog();
    }

    @Override
    public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
        super.onAnalyzeSuccess(mBitmap, result);
        Logger.debug(TAG, "onAnalyzeSuccess");
        // The base class handles the result first; then the decoded string drives the routing.
        handleScannedData(result);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) { return; }

        View backV = this.findViewById(R.id.back_btn);
        backV.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                WifiQRCodeReadingActivity.this.finish();
            }
        });
    }

}
