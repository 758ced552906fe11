/*
 * Drives device onboarding through one shared controller: each operation forwards to the
 * onboarding manager and turns the status or error it reports into progress changes, screens or
 * dialogs from inherited navigator methods. The QR and fixed-SSID setup paths record the SSID the
 * device is joining in connectingInfo. isConnectingSoftAp, isConnectedSoftAp2 and checkWifiStatus
 * read that field, while finishSetup, cancel and every setup callback clear it on entry. After
 * router credentials go out through connectWifi, any status triggers registDevice, whose
 * RegistCallback fetches the device list and calls finishSetup. Every call into the manager is
 * skipped when no manager is held.
 */
package app.setup2;

import android.os.Build;
import android.text.TextUtils;

import app.auth.StringUtils;
import app.auth.WifiConnector;

import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiPasswordInputV2Activity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiSSIDIndividualInputActivity;
import com.zennolor.onboardingmanager.OnboardingManager;
import com.zennolor.onboardingmanager.model.OMCallback;
import com.zennolor.onboardingmanager.model.OMErrorNotify;
import com.zennolor.onboardingmanager.model.OMQRCodeData;
import com.zennolor.onboardingmanager.model.OMStatusNotify;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyData;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifySecurityTypeData;
import com.zennolor.onboardingmanager.model.notifydata.OMNotifyWiFiConnectingData;

import app.dialog.BaseDialogFragment;

import java.util.List;

import wifi.setup.dialog.ChangeSsidDialog;
import wifi.setup.dialog.ConnectWifiDialog;

import logging.Logger;

import api.RouterChecker;

/**
 * Final, with a private constructor, so getInstance is the only way to obtain a controller.
 */
public final class SetupController extends WifiSetupNavigator {
    /**
     * Set once by getInstance and never cleared in this class, so one controller and one manager
     * serve every screen of the flow.
     */
    private static SetupController instance = null;
    final String tag = SetupController.class.getSimpleName();
    /**
     * The screen that callbacks act on. getInstance replaces it on every call, so callbacks that
     * arrive later reach whichever screen asked last.
     */
    BaseActivity activity;
    OnboardingManager manager;
    /**
     * Holds SSID data from the latest connecting status. It is null when nothing is pending or
     * when that status carried data of another type.
     */
    public OMNotifyWiFiConnectingData connectingInfo;

    private SetupController(BaseActivity activity) {
        this.activity = activity;
        this.manager = OnboardingManager.getInstance(activity);
    }

    /**
     * The manager is fetched only when the instance is first built, using that first activity;
     * later calls just swap the activity. Example: screen A calls this, then screen B does; both
     * get the same object, which now points at B.
     */
    public static SetupController getInstance(BaseActivity activity) {
        if (instance == null) {
            instance = new SetupController(activity);
        }
        instance.activity = activity;
        return instance;
    }

    private void updateConnectingSsid(OMNotifyData omNotifyData) {
        // Any other data type, including null, clears the field, so a connecting status without
        // connecting data also drops an earlier SSID.
        this.connectingInfo = omNotifyData instanceof OMNotifyWiFiConnectingData ? (OMNotifyWiFiConnectingData) omNotifyData : null;
        Logger.debug(this.tag, "DeviceConnectingWiFiSSID connectingSSID = " + (this.connectingInfo != null ? this.connectingInfo.getConnectingWiFiSSID() : "null"));
    }

    public void connectWifi(String ssid, String password, String encryption, BaseDialogFragment baseDialogFragment) {
        if (this.manager != null) {
            final WifiConnector wifiConnector = new WifiConnector();
            // The text is read once here so the same string is reused by registDevice and by any
            // retry of registration.
            final String waitText = this.activity.getString(2131822224);
            wifiConnector.showWaitDialog(this.activity, waitText);
            this.manager.connectWiFi(ssid, password, encryption, new OMCallback() {
                @Override
                public void onStatusChanged(OMStatusNotify omStatusNotify, OMNotifyData omNotifyData) {
                    Logger.debug(SetupController.this.tag, "changeSSID onStatusChanged");
                    Logger.debug(SetupController.this.tag, "omStatusNotify === " + omStatusNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(connectWiFi)_onStatusChanged_OMStatusNotify = " + omStatusNotify);
                    // Every status from connectWiFi, whatever its value or data, moves straight on
                    // to registration with the same connector, dialog fragment and wait text.
                    SetupController.this.registDevice(wifiConnector, baseDialogFragment, waitText);
                }

                @Override
                public void onError(OMErrorNotify omErrorNotify, OMNotifyData omNotifyData) {
                    // The label only decorates the log line below. The fragment type is checked
                    // before the activity type, and the label stays empty when neither matches.
                    String screenLabel = "";
                    Logger.debug(SetupController.this.tag, "setupDevice onError");
                    Logger.debug(SetupController.this.tag, "omErrorNotify === " + omErrorNotify);
                    if (baseDialogFragment instanceof ConnectWifiDialog) {
                        screenLabel = "SETUP-312_ルータ接続確認ポップアップ";
                    } else if (SetupController.this.activity instanceof WifiSSIDIndividualInputActivity) {
                        screenLabel = "SETUP-310_SSID個別入力画面";
                    } else if (SetupController.this.activity instanceof WifiPasswordInputV2Activity) {
                        screenLabel = "SETUP-309_パスワード入力画面(V2モジュール)";
                    }
                    Logger.debug(SetupController.this.tag, screenLabel + "_モジュールAPI名(connectWiFi)_onError_OMErrorNotify = " + omErrorNotify);
                    // The wait dialog is closed before a follow-up dialog is chosen. Every error
                    // other than the two named ones offers a retry tied to the same dialog
                    // fragment.
                    wifiConnector.dismissDialog(SetupController.this.activity);
                    switch (omErrorNotify) {
                        case WiFiConnectCheckError:
                            SetupController.this.showDeviceShareDialog(SetupController.this.activity, baseDialogFragment);
                            return;
                        case UnexpectedError:
                            SetupController.this.showFinishDialog(SetupController.this.activity);
                            return;
                        default:
                            SetupController.this.showConnectRetryDialog(SetupController.this.activity, baseDialogFragment);
                            break;
                    }
                }
            });
        }
    }

    public void finishSetup() {
        if (this.manager != null) {
            Logger.debug(this.tag, "finish");
            // Cleared before the manager finishes, so isConnectingSoftAp returns false afterwards
            // and checkWifiStatus has nothing to drop.
            this.connectingInfo = null;
            this.manager.finish();
        }
    }

    public void fetchSecurityType(String ssid) {
        Logger.debug(this.tag, "getSecurityType Start");
        if (this.manager != null) {
            // The indicator shown here is hidden first thing in both callbacks, whatever the
            // outcome.
            this.activity.showProgress();
            this.manager.getSecurityType(ssid, new OMCallback() {
                @Override
                public void onStatusChanged(OMStatusNotify omStatusNotify, OMNotifyData omNotifyData) {
                    Logger.debug(SetupController.this.tag, "getSecurityType onStatusChanged");
                    Logger.debug(SetupController.this.tag, "omStatusNotify === " + omStatusNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(getSecurityType)_onStatusChanged_OMStatusNotify = " + omStatusNotify);
                    SetupController.this.activity.hideProgress();
                    // The result is delivered only when the current activity is the SSID entry
                    // screen at callback time. On any other screen the indicator is simply hidden.
                    if ((omNotifyData instanceof OMNotifySecurityTypeData) 
                        && SetupController.this.activity instanceof WifiSSIDIndividualInputActivity) {
                        OMNotifySecurityTypeData omNotifySecurityTypeData = (OMNotifySecurityTypeData) omNotifyData;
                        boolean ssidState = omNotifySecurityTypeData.isSupported();
                        String securityType = omNotifySecurityTypeData.getEncryption();
                        ((WifiSSIDIndividualInputActivity) SetupController.this.activity).onEncryptionSelected(ssidState, securityType);
                    }
                }

                @Override
                public void onError(OMErrorNotify omErrorNotify, OMNotifyData omNotifyData) {
                    Logger.debug(SetupController.this.tag, "getSecurityType onError");
                    Logger.debug(SetupController.this.tag, "omErrorNotify === " + omErrorNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(getSecurityType)_onError_OMErrorNotify = " + omErrorNotify);
                    SetupController.this.activity.hideProgress();
                    switch (omErrorNotify) {
                        case GetSecurityType404Error:
                            // fetchSecurityType takes no dialog fragment, so null is passed.
                            // Errors other than the two named ones only hide the indicator.
                            SetupController.this.showDeviceShareDialog(SetupController.this.activity, null);
                            return;
                        case UnexpectedError:
                            SetupController.this.showFinishDialog(SetupController.this.activity);
                            return;
                        default:
                            break;
                    }
                }
            });
        }
    }

    public boolean isConnectedSoftAp2() {
        // Returns false when no SSID is pending. Otherwise RouterChecker decides whether the phone
        // is on that SSID now. Example: connectingInfo holds SSID X and the phone is on X, so the
        // result is true.
        if (this.connectingInfo == null || TextUtils.isEmpty(this.connectingInfo.getConnectingWiFiSSID())) {
            Logger.debug(this.tag, "isConnectedSoftAp() return false");
            return false;
        }
        Logger.debug(this.tag, "isConnectedSoftAp() return" + new RouterChecker().isConnectedTo(this.activity, this.connectingInfo.getConnectingWiFiSSID()));
        return new RouterChecker().isConnectedTo(this.activity, this.connectingInfo.getConnectingWiFiSSID());
    }

    /**
     * Only checks that a non-empty SSID is pending; unlike isConnectedSoftAp2, it does not look at
     * the phone's current network.
     */
    public boolean isConnectingSoftAp() {
        boolean hasSsid;
        if (this.connectingInfo == null || TextUtils.isEmpty(this.connectingInfo.getConnectingWiFiSSID())) {
            hasSsid = false;
        } else {
            hasSsid = true;
        }
        Logger.debug(this.tag, "isConnectedSoftAp() return " + hasSsid);
        return this.connectingInfo != null && !TextUtils.isEmpty(this.connectingInfo.getConnectingWiFiSSID());
    }

    public OMQRCodeData parseQrCode(String qrText) {
        // Returns null without calling the manager when either the manager or the text is missing.
        if (this.manager == null || qrText == null) {
            return null;
        }
        return this.manager.parseQRCode(qrText);
    }

    public boolean isProductCodeListed(String productCode, List<String> list) {
        Logger.debug(this.tag, "qrcodeで取得した品番 === " + productCode);
        // Only the first two characters are matched. Example: 'AB123' with a list holding 'AB'
        // returns true. A one-character code makes substring throw, and so does a null list; both
        // exceptions are caught, so the result is false.
        if (StringUtils.isNotEmpty(productCode)) {
            try {
                if (list.contains(productCode.substring(0, 2))) {
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public void registDevice(WifiConnector wifiConnector, BaseDialogFragment baseDialogFragment, String waitText) {
        if (this.manager != null) {
            // Shows the wait dialog before registration starts. RegistCallback keeps these same
            // arguments so that a retry from its dialog calls this method again.
            wifiConnector.showWaitDialog(this.activity, waitText);
            this.manager.regist(new RegistCallback(this, wifiConnector, baseDialogFragment, waitText));
        }
    }

    /**
     * useAutoConnect is passed to the manager as the auto-connect flag and also decides whether the
     * loading indicator stays up while the device joins its SSID.
     */
    public void setupDevice(String qrResult, final boolean useAutoConnect) {
        Logger.debug(this.tag, "setupDevice Start");
        if (this.manager != null) {
            this.manager.setupDevice(new OMCallback() {
                @Override
                public void onStatusChanged(OMStatusNotify omStatusNotify, OMNotifyData omNotifyData) {
                    // Cleared on every status, so connectingInfo only survives while the latest
                    // status is DeviceConnectingWiFiSSID; errors clear it too.
                    SetupController.this.connectingInfo = null;
                    Logger.debug(SetupController.this.tag, "setupDevice onStatusChanged");
                    Logger.debug(SetupController.this.tag, "omStatusNotify === " + omStatusNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(setupDivice)_onStatusChanged_OMStatusNotify = " + omStatusNotify);
                    // The indicator is hidden first, and only the two connecting statuses can put
                    // it back. Navigation statuses and unlisted ones leave it hidden.
                    SetupController.this.activity.hideProgress();
                    switch (omStatusNotify) {
                        case DeviceConnecting:
                            SetupController.this.activity.showProgress();
                            return;
                        case ShareDataFoundAndNoMatch:
                            SetupController.this.openRouterConnectionConfirm(SetupController.this.activity, omNotifyData);
                            return;
                        case AlreadySetUp:
                            SetupController.this.openRouterChangeConfirm(SetupController.this.activity, omNotifyData);
                            return;
                        case DeviceConnectingWiFiSSID:
                            SetupController.this.updateConnectingSsid(omNotifyData);
                            // Example: with useAutoConnect true on API 29 (Q) or above the
                            // indicator is hidden. On API 28, or with useAutoConnect false, it is
                            // shown.
                            if (!useAutoConnect || Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                                SetupController.this.activity.showProgress();
                            } else {
                                SetupController.this.activity.hideProgress();
                            }
                            Logger.debug(SetupController.this.tag, "useAutoConnect === " + useAutoConnect);
                            return;
                        case SSIDAndPasswordRequired:
                            SetupController.this.openSsidSelection(SetupController.this.activity, omNotifyData);
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onError(OMErrorNotify omErrorNotify, OMNotifyData omNotifyData) {
                    SetupController.this.connectingInfo = null;
                    Logger.debug(SetupController.this.tag, "setupDevice onError");
                    Logger.debug(SetupController.this.tag, "omErrorNotify === " + omErrorNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(setupDivice)_onError_OMErrorNotify = " + omErrorNotify);
                    SetupController.this.activity.hideProgress();
                    switch (omErrorNotify) {
                        case UnexpectedError:
                            SetupController.this.showFinishDialog(SetupController.this.activity);
                            return;
                        // Both profile errors share the settings dialog. Errors not listed here
                        // only hide the indicator and clear the pending SSID.
                        case GetProfile404Error:
                        case GetProfileErrorByWiFiQR:
                            SetupController.this.showOpenSettingsDialog(SetupController.this.activity);
                            return;
                        case DeviceNotConnectedByWiFiQR:
                            SetupController.this.showFixedSsidDialog(SetupController.this.activity);
                            return;
                        case GetProfileError:
                            SetupController.this.showQrCodeDialog(SetupController.this.activity);
                            return;
                        default:
                            return;
                    }
                }
            }, qrResult, useAutoConnect);
        }
    }

    public void setupDeviceByFixedSsid(String ssid, String password) {
        Logger.debug(this.tag, "setupDeviceByFixedSSID Start");
        if (this.manager != null) {
            this.manager.setupDeviceByFixedSSID(new OMCallback() {
                @Override
                public void onStatusChanged(OMStatusNotify omStatusNotify, OMNotifyData omNotifyData) {
                    SetupController.this.connectingInfo = null;
                    Logger.debug(SetupController.this.tag, "setupDevice onStatusChanged");
                    Logger.debug(SetupController.this.tag, "omStatusNotify === " + omStatusNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(setupDeviceByFixedSSID)_onStatusChanged_OMStatusNotify = " + omStatusNotify);
                    SetupController.this.activity.hideProgress();
                    switch (omStatusNotify) {
                        // Unlike setupDevice, both connecting statuses show the indicator and both
                        // update connectingInfo. If DeviceConnecting carries no Wi-Fi connecting
                        // data, updateConnectingSsid leaves the field null.
                        case DeviceConnecting:
                        case DeviceConnectingWiFiSSID:
                            SetupController.this.activity.showProgress();
                            SetupController.this.updateConnectingSsid(omNotifyData);
                            return;
                        case ShareDataFoundAndNoMatch:
                            SetupController.this.openRouterConnectionConfirm(SetupController.this.activity, omNotifyData);
                            return;
                        case AlreadySetUp:
                            SetupController.this.openRouterChangeConfirm(SetupController.this.activity, omNotifyData);
                            return;
                        case SSIDAndPasswordRequired:
                            SetupController.this.openSsidSelection(SetupController.this.activity, omNotifyData);
                            return;
                        default:
                            return;
                    }
                }

                @Override
                public void onError(OMErrorNotify omErrorNotify, OMNotifyData omNotifyData) {
                    SetupController.this.connectingInfo = null;
                    Logger.debug(SetupController.this.tag, "setupDevice onError");
                    Logger.debug(SetupController.this.tag, "omErrorNotify === " + omErrorNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(setupDeviceByFixedSSID)_onError_OMErrorNotify = " + omErrorNotify);
                    SetupController.this.activity.hideProgress();
                    // On this path every error leads to a dialog: anything other than the two
                    // named errors falls through to the info dialog.
                    switch (omErrorNotify) {
                        case DeviceNotConnectedByFixedSSID:
                            SetupController.this.showCloseDialog(SetupController.this.activity);
                            return;
                        case UnexpectedError:
                            SetupController.this.showFinishDialog(SetupController.this.activity);
                            return;
                        default:
                            SetupController.this.showInfoDialog(SetupController.this.activity);
                            return;
                    }
                }
            }, ssid, password);
        }
    }

    public void cancel() {
        if (this.manager != null) {
            Logger.debug(this.tag, "cancel");
            // Cleared before the manager cancels, as in finishSetup, so a later checkWifiStatus
            // finds nothing pending.
            this.connectingInfo = null;
            this.manager.cancel();
        }
    }

    public void changeSsid(final BaseDialogFragment baseDialogFragment) {
        if (this.manager != null) {
            this.manager.changeSSID(new OMCallback() {
                // Any exception from the dismiss is logged and swallowed, so the status callback
                // still completes.
                private void dismissDialog(final BaseDialogFragment baseDialogFragment) {
                    try {
                        baseDialogFragment.dismissAllowingStateLoss();
                    } catch (Exception e) {
                        Logger.debug(SetupController.this.tag, "dismissDialog Exception");
                        e.printStackTrace();
                    }
                }

                @Override
                public void onStatusChanged(OMStatusNotify omStatusNotify, OMNotifyData omNotifyData) {
                    Logger.debug(SetupController.this.tag, "changeSSID onStatusChanged");
                    Logger.debug(SetupController.this.tag, "omStatusNotify === " + omStatusNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(changeSSID)_onStatusChanged_OMStatusNotify = " + omStatusNotify);
                    SetupController.this.activity.hideProgress();
                    switch (omStatusNotify) {
                        case ShareDataFoundAndNoMatch:
                            SetupController.this.openRouterConnectionConfirm(SetupController.this.activity, omNotifyData);
                            break;
                        case SSIDAndPasswordRequired:
                            SetupController.this.openSsidSelection(SetupController.this.activity, omNotifyData);
                            break;
                        default:
                            break;
                    }
                    // Only a ChangeSsidDialog is closed, after any navigation above. The dismiss
                    // is posted through runOnUiThread so it runs on the UI thread whatever thread
                    // delivered the status. On errors the dialog stays open.
                    if (baseDialogFragment instanceof ChangeSsidDialog) {
                        SetupController.this.activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog(baseDialogFragment);
                            }
                        });
                    }
                }

                @Override
                public void onError(OMErrorNotify omErrorNotify, OMNotifyData omNotifyData) {
                    Logger.debug(SetupController.this.tag, "changeSSID onError");
                    Logger.debug(SetupController.this.tag, "omErrorNotify === " + omErrorNotify);
                    Logger.debug(SetupController.this.tag, "モジュールAPI名(changeSSID)_onError_OMErrorNotify = " + omErrorNotify);
                    SetupController.this.activity.hideProgress();
                    // Only UnexpectedError leads to a dialog. Other errors just hide the indicator
                    // and leave any change dialog open.
                    if (omErrorNotify == OMErrorNotify.UnexpectedError) {
                        SetupController.this.showFinishDialog(SetupController.this.activity);
                    }
                }
            });
        }
    }

    /**
     * Reads connectingInfo through the two soft-AP checks. In the clearing case it also hides the
     * indicator that was shown while the device was joining.
     */
    public void checkWifiStatus() {
        Logger.debug(this.tag, "checkWifiStatus start");
        // Drop the pending soft AP state when the device is no longer on that SSID
        if (!isConnectingSoftAp() || isConnectedSoftAp2()) {
            Logger.debug(this.tag, "isConnectingSoftAp = false or isConnectedSoftAp = true");
        } else {
            Logger.debug(this.tag, "isConnectingSoftAp = true and isConnectedSoftAp = false");
            // Example: SSID X is pending while the phone is on Y, so the first check is true and
            // the second false, and the state is dropped here. With nothing pending, or with the
            // phone on X, the method only logs.
            this.connectingInfo = null;
            this.activity.hideProgress();
        }
        Logger.debug(this.tag, "checkWifiStatus end");
    }
}
