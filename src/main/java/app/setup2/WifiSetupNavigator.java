/*
 * Drives the Wi-Fi setup flow between screens and dialogs. Its methods start the next setup
 * activity with an Intent, show a CommonDialog whose listener decides the next step, or dismiss a
 * dialog fragment. Openers that take an OMNotifyData act only when it is the subclass they expect,
 * and copy its SSID, MAC address or shared Wi-Fi fields into a WifiShareData or a dialog. Several
 * dialog outcomes either cancel the SetupController connection and restart at WifiTopActivity, or
 * call openConnectTypeActivity, which picks a target from the shared connectType field and the
 * calling activity's class. connectType starts as FixedWifiV1_141, so it has to be assigned before
 * that routing runs.
 */
package app.setup2;

import android.app.Dialog;
import android.content.Intent;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.gwconnect.GWProductCodeMakeActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiConnectConfirmActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiConnectRemoteControlActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiDeviceInstructionsActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiRetrievalResultShowActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiRouterConnectSDActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiTopActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiFixedSSIDExplanationActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiPasswordInputV2Activity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiQRCodeExplanationActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiSSIDIndividualInputActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiSSIDSelectionActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanConnectionProcedureActivity;
import com.zennolor.SmartRAC.model.iotmodel.WifiData;
import com.zennolor.SmartRAC.model.iotmodel.WifiShareData;
import com.zennolor.onboardingmanager.model.OMWiFiData;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyConnectedData;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySSIDListData;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyShareData;

import app.dialog.BaseDialogFragment;
import app.dialog.CommonDialog;
import logging.Logger;
import wifi.setup.dialog.ChangeSsidDialog;
import wifi.setup.dialog.ConnectWifiDialog;

/**
 * Abstract, yet the shown code declares no abstract methods; subclasses inherit the navigation and
 * dialog helpers together with the connectType state.
 */
public abstract class WifiSetupNavigator {
    /**
     * Built from WifiSetupNavigator itself rather than getClass(), so every subclass logs under
     * the same tag.
     */
    private final String logTag = WifiSetupNavigator.class.getSimpleName();
    /**
     * Only openConnectTypeActivity reads this field. It is public and mutable, so the setup code
     * has to assign it before a retry or cancel dialog routes through it. It must not be null,
     * because a switch on a null enum throws NullPointerException.
     */
    public ConnectType connectType = ConnectType.FixedWifiV1_141;

    /**
     * Catches any exception from dismissAllowingStateLoss, logs it and prints the stack trace, so
     * a failed dismissal never propagates into the runOnUiThread callback that called it.
     */
    private void dismissDialog(BaseDialogFragment dialog) {
        try {
            dialog.dismissAllowingStateLoss();
        } catch (Exception e) {
            Logger.log(logTag, "dismissDialog Exception");
            e.printStackTrace();
        }
    }

    /**
     * 接続タイプOpen実施
     *
     * @param openActivity openするActivity
     */
    public void openConnectTypeActivity(final BaseActivity openActivity, final BaseDialogFragment dialog) {
        // Has two paths. Connection-confirm dialogs are only dismissed. Otherwise the calling
        // activity's class picks a group and connectType picks the target, whose simple class name
        // goes to EoliaApplication.findActivity as a String.
        Logger.log(logTag, "connectTypeOpenActivity START");
        // The instanceof check is false for null, so a null dialog takes the routing path below.
        if (dialog instanceof ConnectWifiDialog || dialog instanceof ChangeSsidDialog) {
            // 接続確認系のダイアログは閉じるのみ
            openActivity.runOnUiThread(() -> dismissDialog(dialog));
        } else {
            EoliaApplication app = EoliaApplication.getInstance();
            // For these six callers, V1 types target WifiConnectConfirmActivity. BLE and V2
            // targets are the same as in the second group.
            if (openActivity instanceof GWProductCodeMakeActivity
                    || openActivity instanceof WifiRouterConnectSDActivity
                    || openActivity instanceof WifiConnectRemoteControlActivity
                    || openActivity instanceof WifiRetrievalResultShowActivity
                    || openActivity instanceof WifiDeviceInstructionsActivity
                    || openActivity instanceof WifiFixedSSIDExplanationActivity) {
                // Every ConnectType constant has a case. For example, FixedWifiV1_121 from
                // WifiDeviceInstructionsActivity falls through to the 141 case and looks up
                // WifiConnectConfirmActivity.
                switch (connectType) {
                    case Ble_306:   // BLE
                        app.findActivity(WifiScanConnectionProcedureActivity.class.getSimpleName());
                        break;
                    case FixedWifiV1_141:
                    case FixedWifiV1_121:   // V1
                        app.findActivity(WifiConnectConfirmActivity.class.getSimpleName());
                        break;
                    case FixedWifiV2_311:  // V2
                        app.findActivity(WifiFixedSSIDExplanationActivity.class.getSimpleName());
                        break;
                }
            } else if (openActivity instanceof WifiSSIDIndividualInputActivity
                    || openActivity instanceof WifiPasswordInputV2Activity) {
                // Differs from the first group only for V1. For example, FixedWifiV1_141 from
                // WifiPasswordInputV2Activity looks up WifiConnectRemoteControlActivity instead.
                switch (connectType) {
                    case Ble_306:   // BLE
                        app.findActivity(WifiScanConnectionProcedureActivity.class.getSimpleName());
                        break;
                    case FixedWifiV1_141:
                    case FixedWifiV1_121:    // V1
                        app.findActivity(WifiConnectRemoteControlActivity.class.getSimpleName());
                        break;
                    case FixedWifiV2_311:  // V2
                        app.findActivity(WifiFixedSSIDExplanationActivity.class.getSimpleName());
                        break;
                }
            }
        }
        // Reached on every path. A caller outside both groups gets nothing looked up, only the two
        // log lines.
        Logger.log(logTag, "connectTypeOpenActivity END");
    }

    /**
     * SETUP-001 MY家電登録TOP画面 Open実施
     *
     * @param openActivity openするActivity
     */
    void openWifiTop(BaseActivity openActivity) {
        Logger.log(logTag, "open SETUP-001 MY家電登録TOP画面 ");
        Intent intent = new Intent(openActivity, WifiTopActivity.class);
        // NEW_TASK together with CLEAR_TASK clears the existing task before WifiTopActivity
        // starts, so Back cannot return to any setup screen left behind.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        openActivity.startActivity(intent);
    }

    /**
     * SETUP-307 ルータ変更確認ポップアップ Open実施
     *
     * @param openActivity openするActivity
     */
    void openRouterChangeConfirm(BaseActivity openActivity, OMNotifyData od) {
        Logger.log(logTag, "open SETUP-307 ルータ変更確認ポップアップ");
        // Any other OMNotifyData subclass, or null, fails this check, and the method then only
        // logs.
        if (od instanceof OMNotifyConnectedData) {
            OMNotifyConnectedData connectedData = (OMNotifyConnectedData) od;
            // The SSID comes from the nested connected Wi-Fi data, while the MAC address is read
            // from the notification itself.
            String ssid = connectedData.getConnectedWiFiData().getSsid();
            String macAdr = connectedData.getMacAddress();
            Logger.log(logTag, "ssid === " + ssid);
            Logger.log(logTag, "macAdr === " + macAdr);
            ChangeSsidDialog.show(openActivity, macAdr, ssid);
        }
    }

    /**
     * SETUP-308 SSID選択画面 Open実施
     *
     * @param openActivity openするActivity
     */
    void openSsidSelection(BaseActivity openActivity, OMNotifyData od) {
        Logger.log(logTag, "open SETUP-308 SSID選択画面");
        // Ignores null and other notification types, as openRouterChangeConfirm does.
        if (od instanceof OMNotifySSIDListData) {
            OMNotifySSIDListData ssidListData = (OMNotifySSIDListData) od;
            WifiShareData data = new WifiShareData();
            data.setSsidList(ssidListData.getSsidList()); // SSIDリスト設定
            data.macAdr = ssidListData.getMacAddress();
            Intent intent = new Intent(openActivity, WifiSSIDSelectionActivity.class);
            // WifiSSIDSelectionActivity must read this same "WIFI_SHARE_DATA" key to get the list
            // and MAC address.
            intent.putExtra("WIFI_SHARE_DATA", data);
            openActivity.startActivity(intent);
        }
    }

    /**
     * SETUP-309 パスワード入力画面(V2モジュール) Open実施
     *
     * @param openActivity openするActivity
     */
    public void openPasswordInputV2(BaseActivity openActivity, WifiData wifiData) {
        Logger.log(logTag, "open SETUP-309 パスワード入力画面(V2モジュール)");
        Intent intent = new Intent(openActivity, WifiPasswordInputV2Activity.class);
        // The extra key "WIFI_DATA" differs from the "WIFI_SHARE_DATA" key used for SSID
        // selection.
        intent.putExtra("WIFI_DATA", wifiData);
        openActivity.startActivity(intent);
    }

    /**
     * SETUP-310 SSID個別入力画面V2 Open実施
     *
     * @param openActivity openするActivity
     */
    public void openSsidIndividualInput(BaseActivity openActivity) {
        Logger.log(logTag, "open SETUP-310 SSID個別入力画面");
        // Starts with no extras, unlike the SSID selection and password screens.
        Intent intent = new Intent(openActivity, WifiSSIDIndividualInputActivity.class);
        openActivity.startActivity(intent);
    }

    /**
     * SETUP-311 固定SSID説明画面 Open実施
     *
     * @param openActivity openするActivity
     */
    void openFixedSsidExplanation(BaseActivity openActivity) {
        Logger.log(logTag, "open SETUP-311 固定SSID説明画面");
        // Starts without flags on top of the current task, so Back returns to the caller. Several
        // dialog outcomes below use this as their forward step.
        Intent intent = new Intent(openActivity, WifiFixedSSIDExplanationActivity.class);
        openActivity.startActivity(intent);
    }

    /**
     * SETUP-312 ルータ接続確認ポップアップ Open実施
     *
     * @param openActivity openするActivity
     */
    void openRouterConnectionConfirm(BaseActivity openActivity, OMNotifyData od) {
        Logger.log(logTag, "open SETUP-312 ルータ接続確認ポップアップ");
        // Only OMNotifyShareData leads to a dialog; anything else, or null, just logs.
        if (od instanceof OMNotifyShareData) {
            OMNotifyShareData shareneotifyData = (OMNotifyShareData) od;
            WifiShareData shareData = new WifiShareData();
            // Only the first shared entry is used, and it is cast to OMWiFiData. The list must
            // hold at least one element of that type, or get(0) or the cast throws. SSID,
            // encryption and password come from this entry; the SSID list and MAC address come
            // from the notification.
            OMWiFiData omWiFiData = (OMWiFiData) shareneotifyData.getShareDataList().get(0);
            shareData.encryption = omWiFiData.getEncryption();
            shareData.password = omWiFiData.getPassword();
            shareData.setSsidList(shareneotifyData.getSsidList());
            shareData.macAdr = shareneotifyData.getMacAddress();
            shareData.ssid = omWiFiData.getSsid();
            // ConnectWifiDialog keeps this WifiShareData as shareData, and showDeviceShareDialog
            // later reads ssid and encryption back from it.
            ConnectWifiDialog.show(openActivity, shareData);
        }
    }

    /* *****************
     *
     * DLG
     *
     *******************/

    /**
     * T0224 選択ダイアログ.
     */
    void showOpenSettingsDialog(BaseActivity openActivity) {
        Logger.log(logTag, "show T0224");
        // Three strings and the listener go to newConfirm, and the title is set separately
        // afterwards. The later confirm dialogs follow the same pattern.
        CommonDialog dialog = CommonDialog.newConfirm(openActivity.getString(R.string.T0224_mes_01), openActivity.getString(R.string.T0224_mes_02)
                , openActivity.getString(R.string.T0224_bt_cancel), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        // Only isNo false has an effect here; isNo true leaves setup running and
                        // the current screen in place.
                        if (!isNo) {
                            // キャンセルにて、接続をキャンセルし、WifiTop画面に遷移
                            SetupController.getInstance(openActivity).cancel();
                            openWifiTop(openActivity);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        // Moves forward without cancelling, so the SetupController session stays
                        // active on the explanation screen.
                        openFixedSsidExplanation(openActivity); // SETUP-311 固定SSID説明画面
                    }
                });
        dialog.setTitle(openActivity.getString(R.string.T0224_bt_connect));
        // Shown through the framework FragmentManager with a null tag, and no reference is kept,
        // so closing it is left to the dialog's own buttons.
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0225 選択ダイアログ.
     */
    void showConnectRetryDialog(BaseActivity openActivity, BaseDialogFragment fragment) {
        Logger.log(logTag, "show T0225");
        CommonDialog dialog = CommonDialog.newConfirm(openActivity.getString(R.string.T0225_mes_01), openActivity.getString(R.string.T0225_mes_02)
                , openActivity.getString(R.string.T0225_bt_cancel), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        if (!isNo) {
                            // キャンセルにて、接続をキャンセルし、WifiTop画面に遷移
                            SetupController.getInstance(openActivity).cancel();
                            openWifiTop(openActivity);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        // Cancel runs before routing. If fragment is a ConnectWifiDialog or
                        // ChangeSsidDialog, openConnectTypeActivity only dismisses it and no
                        // screen is looked up.
                        SetupController.getInstance(openActivity).cancel();
                        openConnectTypeActivity(openActivity, fragment); // ConnectTypeによるOpen処理
                    }
                });
        dialog.setTitle(openActivity.getString(R.string.T0225_bt_connect));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0226 選択ダイアログ.
     */
    void showConnectCancelDialog(BaseActivity openActivity, BaseDialogFragment fragment) {
        Logger.log(logTag, "show T0226");
        // Its outcomes are the same as showConnectRetryDialog's; only the T0226 strings differ.
        CommonDialog dialog = CommonDialog.newConfirm(openActivity.getString(R.string.T0226_mes_01), openActivity.getString(R.string.T0226_mes_02)
                , openActivity.getString(R.string.T0226_bt_cancel), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        if (!isNo) {
                            // キャンセルにて、接続をキャンセルし、WifiTop画面に遷移
                            SetupController.getInstance(openActivity).cancel();
                            openWifiTop(openActivity);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        // As in the retry dialog, the connection is cancelled first and then
                        // routed by connectType or by fragment type.
                        SetupController.getInstance(openActivity).cancel();
                        openConnectTypeActivity(openActivity, fragment); // ConnectTypeによるOpen処理
                    }
                });
        dialog.setTitle(openActivity.getString(R.string.T0226_bt_connect));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0227 確認ダイアログ.
     */
    void showInfoDialog(BaseActivity openActivity) {
        Logger.log(logTag, "show T0227");
        // newNotice takes no third label, and onResult is left empty, so only confirmation cancels
        // setup and returns to WifiTopActivity.
        CommonDialog dialog = CommonDialog.newNotice(openActivity.getString(R.string.T0227_mes_01)
                , openActivity.getString(R.string.T0227_mes_02), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        // 表示のみの為、処理無し
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        SetupController.getInstance(openActivity).cancel();  // 接続をキャンセル
                        openWifiTop(openActivity);  // Wifi-Top表示実施
                    }
                });
        dialog.setTitle(openActivity.getString(R.string.T0227_bt_connect));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0228 選択ダイアログ.
     */
    public void showCloseDialog(BaseActivity openActivity) {
        Logger.log(logTag, "show T0228");
        CommonDialog dialog = CommonDialog.newConfirm(openActivity.getString(R.string.T0228_mes_01), openActivity.getString(R.string.T0228_mes_02)
                , openActivity.getString(R.string.T0228_bt_cancel), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        if (!isNo) {
                            // キャンセルにて、接続をキャンセルし、WifiTop画面に遷移
                            SetupController.getInstance(openActivity).cancel();
                            // Opens WifiTopActivity through the SetupController instance rather
                            // than this navigator's own openWifiTop, unlike the other dialogs.
                            SetupController.getInstance(openActivity).openWifiTop(openActivity);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        // Confirming only cancels the connection; no screen is opened and the
                        // current activity stays visible.
                        SetupController.getInstance(openActivity).cancel();
                    }
                });
        dialog.setTitle(openActivity.getString(R.string.T0228_bt_connect));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0229 選択ダイアログ.
     */
    void showDeviceShareDialog(BaseActivity openActivity, BaseDialogFragment fragment) {
        Logger.log(logTag, "show T0229");
        // newConfirmWithTitle takes four strings where newConfirm takes three.
        CommonDialog dialog = CommonDialog.newConfirmWithTitle(openActivity.getString(R.string.T0229_mes_01)
                , openActivity.getString(R.string.T0229_mes_02), openActivity.getString(R.string.T0229_bt_next)
                , openActivity.getString(R.string.T0229_mes_03), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        if (!isNo) {
                            // キャンセルにて、接続をキャンセルし、WifiTop画面に遷移
                            SetupController.getInstance(openActivity).cancel();
                            openWifiTop(openActivity);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        // For any other fragment type, including null, confirming does nothing,
                        // and the setup connection is not cancelled.
                        if (fragment instanceof ConnectWifiDialog) {
                            // This local dialog shadows the CommonDialog variable of the enclosing
                            // method, so the ConnectWifiDialog is what gets dismissed.
                            final ConnectWifiDialog dialog = (ConnectWifiDialog) fragment;
                            WifiData wifiData = new WifiData();
                            // Only ssid and encryption go into WifiData. The shared password stays
                            // in the dialog's shareData and is not passed to the password screen.
                            wifiData.ssid = dialog.shareData.ssid;
                            wifiData.encryption = dialog.shareData.encryption;
                            // Android's runOnUiThread runs at once when already on the UI thread;
                            // otherwise the dismissal is queued and may happen after startActivity
                            // below.
                            openActivity.runOnUiThread(() -> dismissDialog(dialog));
                            openPasswordInputV2(openActivity, wifiData);
                        }
                    }
                });
        dialog.setTitle(openActivity.getString(2131821868));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0231 選択ダイアログ.
     */
    void showQrCodeDialog(BaseActivity openActivity) {
        Logger.log(logTag, "show T0231");
        CommonDialog dialog = CommonDialog.newConfirm(openActivity.getString(R.string.T0231_mes_01), openActivity.getString(R.string.T0231_mes_02)
                , openActivity.getString(R.string.T0231_bt_OK), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        // Here isNo false moves on to the fixed SSID explanation instead of
                        // cancelling. Neither outcome of this dialog cancels SetupController.
                        if (!isNo) {
                            openFixedSsidExplanation(openActivity);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        // Confirming passes WifiQRCodeExplanationActivity's simple name to
                        // findActivity, the same lookup style openConnectTypeActivity uses.
                        EoliaApplication.getInstance().findActivity(WifiQRCodeExplanationActivity.class.getSimpleName());
                    }
                });
        dialog.setTitle(openActivity.getString(2131821875));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0232 選択ダイアログ. 結果は呼び出し元のリスナーへ渡す.
     */
    void showDialog(BaseActivity openActivity, CommonDialog.ResultListener resultListener) {
        Logger.log(logTag, "show T0232");
        // Both outcomes go unchanged to the caller's listener, so this method neither cancels
        // setup nor navigates.
        CommonDialog dialog = CommonDialog.newConfirm(openActivity.getString(R.string.T0232_mes_01), openActivity.getString(R.string.T0232_mes_02)
                , openActivity.getString(R.string.T0232_bt_cancel), resultListener);
        dialog.setTitle(openActivity.getString(R.string.T0232_bt_next));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0233 選択ダイアログ.
     */
    void showFixedSsidDialog(BaseActivity openActivity) {
        Logger.log(logTag, "show T0233");
        // Its outcomes match showOpenSettingsDialog: isNo false cancels and restarts at
        // WifiTopActivity, and confirming opens the fixed SSID explanation without cancelling.
        CommonDialog dialog = CommonDialog.newConfirm(openActivity.getString(R.string.T0233_mes_01), openActivity.getString(R.string.T0233_mes_02)
                , openActivity.getString(R.string.T0233_bt_cancel), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        if (!isNo) {
                            // キャンセルにて、接続をキャンセルし、WifiTop画面に遷移
                            SetupController.getInstance(openActivity).cancel();
                            openWifiTop(openActivity);
                        }
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        openFixedSsidExplanation(openActivity);
                    }
                });
        dialog.setTitle(openActivity.getString(R.string.T0233_bt_next));
        dialog.show(openActivity.getFragmentManager(), null);
    }

    /**
     * T0236 確認ダイアログ.
     */
    public void showFinishDialog(BaseActivity openActivity) {
        Logger.log(logTag, "show T0236");
        // Behaves like showInfoDialog with T0236 strings: onResult does nothing, and confirming
        // cancels setup and clears back to WifiTopActivity.
        CommonDialog dialog = CommonDialog.newNotice(openActivity.getString(R.string.T0236_mes_01)
                , openActivity.getString(R.string.T0236_mes_02), new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean isNo) {
                        // 表示のみの為、処理無し
                    }

                    @Override
                    public void onConfirm(Dialog dlg) {
                        SetupController.getInstance(openActivity).cancel();  // 接続をキャンセル
                        openWifiTop(openActivity);  // Wifi-Top表示実施
                    }
                });
        dialog.setTitle(openActivity.getString(R.string.T0236_bt_connect));
        dialog.show(openActivity.getFragmentManager(), null);
    }
}
