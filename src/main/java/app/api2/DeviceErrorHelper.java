/*
 * Fetches the text of an air conditioner's device error and shows it to the user.
 * loadDeviceErrorMessage waits on the appliance API and writes the first returned error code and
 * text into the unit's base info. showDeviceErrorWithView then reads those fields and opens an
 * error dialog only when the error flag is set and both fields are non-empty. It also toggles an
 * optional error view. The dialog's retry path can open the error web view screen for the same
 * unit.
 */
package app.api2;

import android.app.Activity;
import app.error.ApiException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import app.api.ApplianceApi;

import app.auth.AppUtils;

import app.constants.ServiceConfig;

import app.dialog.ErrorDialog2;

import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.ErrorWebViewActivity;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.aircon.AirconBaseInfo;
import com.zennolor.SmartRAC.model.request.ApplianceIdRequest;
import com.zennolor.SmartRAC.model.response.VisualizeErrorRHResponse;

import app.listener.RetryListener;

import logging.Logger;

public class DeviceErrorHelper {

    private static final String logTag = "m";

    /**
     * デバイスエラーが発生したら
     * エラーダイアログを表示させる
     *
     * @param info
     * @param activity
     */
    public static void showDeviceError(AirconBaseInfo info, final Activity activity) {
        // Passing a null view means only the dialog logic runs.
        showDeviceErrorWithView(info, activity, null);
    }

    /**
     * デバイスエラーが発生したら
     * エラーダイアログを表示させる
     * エラー表示用ViewがあればVisibility制御する
     *
     * @param info
     * @param activity
     * @param errorView
     */
    public static void showDeviceErrorWithView(AirconBaseInfo info, final Activity activity, final View errorView) {
        Logger.d(logTag, "showDeviceError START");
        // The view is shown first. It is hidden again below if no dialog is needed, or later by
        // the dialog's retry or cancel callbacks.
        if(errorView != null){
            // ビジュアライズエラー表示領域を表示する
            errorView.setVisibility(View.VISIBLE);
        }
        // All three conditions must hold. loadDeviceErrorMessage leaves the code and message empty
        // when the API returns no errors, and that skips the dialog.
        if (info.isDeviceError()
                && info.device_error_code != null && !"".equals(info.device_error_code)
                && info.device_error_msg != null && !"".equals(info.device_error_msg)) {

            // エラーダイアログを生成。メッセージを表示させる
            final ErrorDialog2 newFragment = new ErrorDialog2();
            Bundle bundle = new Bundle();
            newFragment.setArguments(bundle);
            bundle.putString("ERROR_TITLE_CODE", info.device_error_code);
            bundle.putString("ERROR_CONTENT_MSG", info.device_error_msg);
            newFragment.show(activity.getFragmentManager(), null);
            // Records a screen view for the error dialog screen each time the dialog is shown.
            AppUtils.sendScreenAnalytics(activity, ServiceConfig.ScreenRegistry.MAIN_005.getTitle());
            // フラグをオンにする
            info.setShowDeviceError(true);

            // Retry hides the error view. It opens the error web view with this unit's info unless
            // the dialog reports the WIFI_DISCONNECTED button or the application holds no
            // transition URL.
            newFragment.setErrorListener(new RetryListener() {
                @Override
                public void onRetry(String button) {
                    if(errorView != null){
                        // ビジュアライズエラー表示領域を非表示にする
                        errorView.setVisibility(View.GONE);
                    }
                    if (!"WIFI_DISCONNECTED".equals(button) && EoliaApplication.getInstance().transitionUrl != null) {
                        // ビジュアライズエラー詳細画面へ遷移
                        Intent intent = new Intent(activity, ErrorWebViewActivity.class);
                        // The whole base info is put into the intent, so AirconBaseInfo must be a
                        // type an Intent extra accepts.
                        intent.putExtra(ErrorWebViewActivity.EXTRA_AIRCON_BASE_INFO, info);
                        activity.startActivity(intent);
                    }
                }
                @Override
                public void onCancel() {
                    if(errorView != null){
                        errorView.setVisibility(View.GONE);
                    }
                }

            });

        }else{
            // エラーダイアログの表示不要の場合は、Viewを非表示とする
            if(errorView != null){
                // ビジュアライズエラー表示領域を非表示にする
                errorView.setVisibility(View.GONE);
            }
        }
        Logger.d(logTag, "showDeviceError END");
    }

    /**
     * デバイスのエラーコードに対するエラーメッセージを取得する。
     * aircon.getBaseInfo().device_error_code と aircon.getBaseInfo().device_error_msg にセットされて返却される。
     * エラーメッセージの取得にAPIをNW通信する
     *
     * @param aircon
     * @param activity
     */
    public static void loadDeviceErrorMessage(
            final Aircon aircon,
            final Activity activity
    ) throws ApiException {
        // Both values default to empty. The fields keep these values when the API returns null or
        // an empty error list.
        String deviceErrorCode = "";
        String deviceErrorMsg = "";

        ApplianceIdRequest applianceIdRequest = new ApplianceIdRequest();
        applianceIdRequest.setApplianceId(aircon.getBaseInfo().getApplianceId());

        // フラグ用変数とエラー情報に仮の値を設定する
        EoliaApplication.getInstance().networkErrorCode = "NETWORK_ERROR_DEVICE_ERROR";
        aircon.getBaseInfo().device_error_msg = deviceErrorMsg;
        aircon.getBaseInfo().device_error_code = deviceErrorCode;
        aircon.getBaseInfo().setDeviceError(true);

        ApplianceApi api = new ApplianceApi(activity);
        VisualizeErrorRHResponse visualizeErrorRH = api.getVisualizeErrorRH(applianceIdRequest);
        // Only the first entry of the error list is used. For example, a list of two errors yields
        // the code and text at index 0.
        if (visualizeErrorRH!=null && visualizeErrorRH.getErrorList() != null && visualizeErrorRH.getErrorList().size() > 0) {
            // ビジュアライズエラーから表示させるべきエラーメッセージを取り出す
            deviceErrorCode = visualizeErrorRH.getErrorList().get(0).getErrorCode();
            deviceErrorMsg = visualizeErrorRH.getErrorList().get(0).getErrorText();
        }

        aircon.getBaseInfo().device_error_msg = deviceErrorMsg;
        aircon.getBaseInfo().device_error_code = deviceErrorCode;
        // The show flag is set here even when the code and message stay empty.
        aircon.getBaseInfo().setShowDeviceError(true);
    }
}
