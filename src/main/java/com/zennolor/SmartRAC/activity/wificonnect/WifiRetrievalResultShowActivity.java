/*
 * Shows the appliances found by an earlier Wi-Fi search, matched against the user's registered
 * devices, and lets the user pick one to continue setup. onCreate reads the appliance list and a
 * detail-mode flag from the intent extras. startWifiCheck then either loads devices at once or
 * first asks to rejoin the stored home SSID, waiting for a connectivity broadcast or a 13-second
 * timeout. loadDevices fetches the device list in the background, applyDevices sorts the
 * appliances into four lists by login state and part id, and buildCheckViews turns those lists
 * into checkable rows. Tapping a row sets selectedItem, refreshes the check marks and enables the
 * next button, whose click picks the following screen from the item's flags.
 */
package com.zennolor.SmartRAC.activity.wificonnect;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.DevicesApi;
import app.auth.AppUtils;
import app.auth.WifiConnector;
import app.dialog.CommonDialog;
import app.error.HttpErrorException;
import app.error.ApiException;
import app.errors.ErrorHandlingTask;
import logging.Logger;
import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;

import api.RouterChecker;

import net.TaskRunner;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.gwconnect.GWRepairConfirmActivity;
import com.zennolor.SmartRAC.common.view.WifiSearchItemCheck;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import java.util.ArrayList;
import java.util.List;

public class WifiRetrievalResultShowActivity extends BaseActivity {
    private static final String TAG = WifiRetrievalResultShowActivity.class.getSimpleName();

    /**
     * The clickable next-step area; setTextColorsEnabled sets its enabled look, false at start and
     * later by whether any row is checked.
     */
    LinearLayout nextButtonContainer;
    TextView statusText;
    TextView subStatusText;
    /**
     * registeredContainer receives rows for appliances not matched to any user device, and
     * unregisteredContainer receives rows for matched ones; updateCheckStates scans both.
     */
    private LinearLayout registeredContainer;
    private LinearLayout unregisteredContainer;
    /**
     * Holds the last fetched response; the complete button reads it to choose the next page, and
     * collectUnregistered reads its device list.
     */
    private DevicesResponse userDevicesResponse;
    private TextView headerText;

    /**
     * Replaced in onCreate by the list passed under "obj_lists"; applyDevices updates each entry
     * in place.
     */
    private List<ApLaundryInfoModel> appliances = new ArrayList<>();
    /**
     * The four buckets are filled by applyDevices and read by buildCheckViews; each appliance
     * lands in exactly one of them per fetch.
     */
    private List<ApLaundryInfoModel> unregisteredWithPart = new ArrayList<>();
    private List<ApLaundryInfoModel> unregisteredNoPart = new ArrayList<>();
    private List<ApLaundryInfoModel> registeredWithPart = new ArrayList<>();
    private List<ApLaundryInfoModel> registeredNoPart = new ArrayList<>();
    /**
     * Set when a row is tapped and null until then; the next button does nothing while it is null.
     */
    private ApLaundryInfoModel selectedItem;
    /**
     * Read from the "DETAIL" extra; when true, startWifiCheck may first try to rejoin the stored
     * SSID before loading.
     */
    boolean detailMode = false;
    WifiConnector wifiConnector = new WifiConnector();
    RouterChecker routerChecker = new RouterChecker();
    /**
     * The timeout runnable is posted here; onDestroy and a successful reconnect clear every
     * pending callback on it.
     */
    Handler handler = new Handler();
    private WifiStateReceiver receiver;
    /**
     * Registered devices that are absent from the search result, gathered by collectUnregistered
     * and passed to GWRepairConfirmActivity.
     */
    private ArrayList<DevicesResponse.Device> deviceList = new ArrayList<>();

    /**
     * Each row reports the model object it holds through this callback.
     */
    public interface OnItemSelectedListener {
        void onSelected(Object item);
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        return 2131493011;
    }

    /**
     * カスタムアクションバーのレイアウトIDを返す
     */
    @Override
    public int getCustomActionBarLayout() {
        Logger.debug(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        // Stops setup when restartAppIfNeeded returns true, so no views are bound and no check
        // starts.
        if (AppUtils.restartAppIfNeeded(this)) return;
        setHeaderTitle(2131624423);
        setToolbarMenuVisible(false);

        // 前Activityからの受け取り
        Bundle bundleData = getIntent().getExtras();
        if (bundleData != null) {
            appliances.clear();
            // clear() empties only the field's initial list; the assignment then replaces it with
            // the list from the extras.
            appliances = (List<ApLaundryInfoModel>) bundleData.getSerializable("obj_lists");
            detailMode = bundleData.getBoolean("DETAIL");
        }
        // Always created, but registered only on the detail-mode reconnect path.
        receiver = new WifiStateReceiver(this);

        // bindViews must run before startWifiCheck, because loading results add rows to the
        // containers it looks up.
        bindViews();
        startWifiCheck();
        Logger.debug(TAG, "onCreate END");
    }

    private void bindViews() {
        registeredContainer = (LinearLayout) findViewById(R.id.container_can_select);
        unregisteredContainer = (LinearLayout) findViewById(R.id.container_can_save);

        statusText = (TextView) findViewById(R.id.tv_register);
        subStatusText = (TextView) findViewById(R.id.tv_wifi_network_connect_sub_title);
        nextButtonContainer = (LinearLayout) findViewById(R.id.bt_layout);
        AppUtils appUtils = new AppUtils();
        // Starts disabled because nothing is selected yet.
        appUtils.setTextColorsEnabled(this, statusText, subStatusText, nextButtonContainer, false);

        Button cancelBtn = (Button) findViewById(R.id.bt_wifi_connect_cancel);
        cancelBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                // Closes this screen without choosing a device.
                finish();
            }
        });
        headerText = (TextView) findViewById(R.id.tv_wifi_retrieval);
        Button completeBtn = (Button) findViewById(R.id.bt_wifi_complete);
        nextButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps before any row is chosen are ignored, and isDoubleClick then drops repeated
                // taps.
                if (selectedItem == null) return;
                if (WifiRetrievalResultShowActivity.this.isDoubleClick()) {
                    return;
                }
                // Routing: a registered appliance with initializeFlg goes to the instructions
                // screen, and a registered one without it updates Wi-Fi info through
                // StartupNavigator. An unregistered one with a null or empty partId goes to
                // GWRepairConfirmActivity together with deviceList; any other unregistered one
                // goes to instructions. Example: isLogin false and partId null leads to the repair
                // confirm screen.
                if (selectedItem.isLogin) {
                    if (selectedItem.initializeFlg) {
                        Intent intent = new Intent(WifiRetrievalResultShowActivity.this, WifiDeviceInstructionsActivity.class);
                        intent.putExtra("dataSource", selectedItem);
                        startActivity(intent);
                    } else {
                        StartupNavigator.updateWifiInfo(WifiRetrievalResultShowActivity.this, selectedItem, null);
                    }
                } else {
                    if (selectedItem.partId == null || selectedItem.partId.isEmpty()) {
                        Intent intent = new Intent(WifiRetrievalResultShowActivity.this, GWRepairConfirmActivity.class);
                        intent.putExtra("base_data", selectedItem);
                        intent.putExtra("base_list", deviceList);
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WifiRetrievalResultShowActivity.this, WifiDeviceInstructionsActivity.class);
                        intent.putExtra("dataSource", selectedItem);
                        startActivity(intent);
                    }
                }
            }
        });
        completeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Works regardless of selection: it sends "next_main" when the last fetch returned
                // at least one user device, and "next_wifi_top" otherwise, including when no fetch
                // has finished.
                Intent intent = new Intent(WifiRetrievalResultShowActivity.this, WifiDeviceFinishActivity.class);
                Bundle bundle = new Bundle();
                if (userDevicesResponse != null
                        && userDevicesResponse.userDeviceListModel != null
                        && userDevicesResponse.userDeviceListModel.size() > 0) {
                    bundle.putString("next_page", "next_main");
                } else {
                    bundle.putString("next_page", "next_wifi_top");
                }
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void startWifiCheck() {
        // Progress stays visible until device loading ends, the reconnect timeout fires or an
        // error is handled.
        showProgress();
        // 詳細モードのとき
        if (detailMode && EoliaApplication.getInstance().ssidName != null && !routerChecker.isConnectedTo(this, EoliaApplication.getInstance().ssidName)) {
            // Reached only in detail mode, with a stored SSID that the device is not currently
            // connected to.
            Logger.debug(TAG, "Wifi接続前のSSIDName : " + EoliaApplication.getInstance().ssidName);
            // CONNECTIVITY_ACTION broadcasts drive WifiStateReceiver, which reloads devices once
            // the stored SSID is joined again.
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            // レシーバーを登録する
            registerReceiver(receiver, filter);
            // Wi-Fi接続詳細情報の接続要求を発行する
            wifiConnector.connectWifi(this, EoliaApplication.getInstance().ssidName, "", false);
            // After 13000 ms without a reconnect, the settings dialog for the SSID is shown, the
            // receiver is unregistered and progress is hidden, with no device load. A successful
            // reconnect removes this callback before it runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    routerChecker.showWifiSettingsDialog(EoliaApplication.getInstance().ssidName, WifiRetrievalResultShowActivity.this);
                    Logger.debug(TAG, "タイマーが９秒以上");
                    unregisterReceiver(receiver);
                    hideProgress();
                }
            }, 13000);
        } else {
            // Taken outside detail mode, with no stored SSID, or when already on that SSID.
            loadDevices();
        }
    }


    private void loadDevices() {
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, DevicesResponse>(this, false) {
            @Override
            protected DevicesResponse doInBackground(Void aVoid) throws ApiException {
                return fetchDevices(aVoid);
            }

            @Override
            protected void handleResult(DevicesResponse response) {
                // applyDevices also hides the progress once the lists are built.
                applyDevices(response);
            }

            @Override
            protected DevicesResponse catchException(Exception e) {
                // Progress is hidden first; for the codes below it sets the dialog's
                // positive-button listener, then passes the exception on to the base
                // implementation.
                WifiRetrievalResultShowActivity.this.hideProgress();
                if (e instanceof HttpErrorException) {
                    String errCd = ((HttpErrorException) e).getErrorInfo().getCode();
                    switch (errCd) {
                        // For this code, confirming the dialog shows progress again and
                        // loadDevices sends a fresh request.
                        case "E-21291-00006":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean pushPositive) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    WifiRetrievalResultShowActivity.this.showProgress();
                                    loadDevices();
                                }
                            });
                            break;
                        // This code and the three codes below all take the same action: confirming
                        // the dialog opens the logoff flow.
                        case "E-21291-00901":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean pushPositive) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    StartupNavigator.openLogoff(WifiRetrievalResultShowActivity.this);
                                }
                            });
                            break;
                        case "E-21291-00902":
                        case "E-21291-00905":
                        case "E-21291-00906":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean pushPositive) {

                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    StartupNavigator.openLogoff(WifiRetrievalResultShowActivity.this);
                                }
                            });
                            break;
                        // Other codes, and any exception that is not an HttpErrorException, set no
                        // listener here.
                        default:
                            break;
                    }
                }
                return super.catchException(e);
            }

            protected DevicesResponse fetchDevices(Void aVoid) throws ApiException {
                DevicesApi api = new DevicesApi(WifiRetrievalResultShowActivity.this);
                // Runs in doInBackground, off the UI thread, and requests the user's devices with
                // the "wifi" argument.
                return api.getDevices("wifi");
            }

            protected void applyDevices(DevicesResponse response) {
                // Stored even when null; the complete button then falls back to "next_wifi_top".
                userDevicesResponse = response;
                if (response != null) {
                    if (response.userDeviceListModel != null && response.userDeviceListModel.size() > 0) {
                        // Guids are collected in response order, so an index found by indexOf is
                        // also the index of the matching Device.
                        List<String> hashedGuids = new ArrayList<>();
                        for (int i = 0; i < response.userDeviceListModel.size(); i++) {
                            hashedGuids.add(response.userDeviceListModel.get(i).hashedGuid);
                        }
                        // Must come after userDevicesResponse is assigned, because
                        // collectUnregistered reads it.
                        collectUnregistered();
                        for (int i = 0; i < appliances.size(); i++) {
                            ApLaundryInfoModel apLaundryInfoModel = appliances.get(i);
                            // ログイン済み
                            int position = hashedGuids.indexOf(apLaundryInfoModel.hashGuId.trim());
                            if (position >= 0) {
                                DevicesResponse.Device device = response.userDeviceListModel.get(position);
                                apLaundryInfoModel.initializeFlg = device.initializeFlg;
                                apLaundryInfoModel.isLogin = true;
                                apLaundryInfoModel.nickName = device.nickName;
                                // A registered appliance with no part id takes the server's
                                // productCode as its partId, but it is still put in
                                // registeredNoPart.
                                if (apLaundryInfoModel.partId == null || apLaundryInfoModel.partId.isEmpty()) {
                                    apLaundryInfoModel.partId = device.productCode;
                                    registeredNoPart.add(apLaundryInfoModel);
                                } else {
                                    registeredWithPart.add(apLaundryInfoModel);
                                }
                            } else {
                                apLaundryInfoModel.isLogin = false;
                                if (apLaundryInfoModel.partId == null || apLaundryInfoModel.partId.isEmpty()) {
                                    unregisteredNoPart.add(apLaundryInfoModel);
                                } else {
                                    unregisteredWithPart.add(apLaundryInfoModel);
                                }
                            }
                        }
                    } else {
                        // With no registered devices, every appliance is marked not logged in and
                        // deviceList gains nothing.
                        for (int i = 0; i < appliances.size(); i++) {
                            ApLaundryInfoModel apLaundryInfoModel = appliances.get(i);
                            // 未ログイン
                            apLaundryInfoModel.isLogin = false;

                            if (apLaundryInfoModel.partId == null || apLaundryInfoModel.partId.isEmpty()) {
                                unregisteredNoPart.add(apLaundryInfoModel);
                            } else {
                                unregisteredWithPart.add(apLaundryInfoModel);
                            }
                        }
                    }
                    // Rows are built only for a non-null response; with null, the screen stays
                    // empty but progress is still hidden.
                    buildCheckViews();
                }
                WifiRetrievalResultShowActivity.this.hideProgress();
            }
        }, new Void[0]);
    }

    private void buildCheckViews() {

        // One shared callback serves every row, so a tap anywhere replaces the previous selection.
        OnItemSelectedListener callback = new OnItemSelectedListener() {
            @Override
            public void onSelected(Object item) {
                ApLaundryInfoModel apLaundryInfoModel = (ApLaundryInfoModel) item;
                selectedItem = apLaundryInfoModel;
                updateCheckStates();
            }
        };

        // Rows are added in a fixed order: unregistered with a part id, unregistered without one,
        // then registered with and without one. Unregistered rows show the part id or a generic
        // label, and registered rows show the nickname.
        for (int i = 0; i < unregisteredWithPart.size(); i++) {
            ApLaundryInfoModel resident = unregisteredWithPart.get(i);
            WifiSearchItemCheck itemCheck = new WifiSearchItemCheck(this, resident.partId, false);
            itemCheck.setObject(resident);
            itemCheck.setListener(callback);
            registeredContainer.addView(itemCheck);
        }
        for (int i = 0; i < unregisteredNoPart.size(); i++) {
            ApLaundryInfoModel resident = unregisteredNoPart.get(i);
            WifiSearchItemCheck itemCheck;
            // A single part-less appliance gets the plain label; with several, each gets a 1-based
            // suffix, so three entries become " 1", " 2" and " 3".
            if (unregisteredNoPart.size() == 1) {
                itemCheck = new WifiSearchItemCheck(this, getString(2131822486), false);
            } else {
                itemCheck = new WifiSearchItemCheck(this, getString(2131822486) + " " + (i + 1), false);
            }
            itemCheck.setObject(resident);
            itemCheck.setListener(callback);
            registeredContainer.addView(itemCheck);
        }
        for (int i = 0; i < registeredWithPart.size(); i++) {
            ApLaundryInfoModel resident = registeredWithPart.get(i);
            WifiSearchItemCheck itemCheck = new WifiSearchItemCheck(this, resident.nickName, false);
            itemCheck.setObject(resident);
            itemCheck.setListener(callback);
            unregisteredContainer.addView(itemCheck);
        }
        for (int i = 0; i < registeredNoPart.size(); i++) {
            ApLaundryInfoModel resident = registeredNoPart.get(i);
            WifiSearchItemCheck itemCheck = new WifiSearchItemCheck(this, resident.nickName, false);
            itemCheck.setObject(resident);
            itemCheck.setListener(callback);
            unregisteredContainer.addView(itemCheck);
        }
    }

    /**
     * Checks every row whose object's hashGuId equals the selected item's and unchecks all other
     * rows in both containers. The next button is enabled only if at least one row matched.
     */
    private void updateCheckStates() {
        String hashedGuid = "";
        if (selectedItem != null) {
            hashedGuid = selectedItem.hashGuId;
        }
        boolean candidateSelected = false;
        for (int i = 0; i < registeredContainer.getChildCount(); i++) {
            if (registeredContainer.getChildAt(i) instanceof WifiSearchItemCheck) {
                WifiSearchItemCheck itemCheck = (WifiSearchItemCheck) registeredContainer.getChildAt(i);
                if (hashedGuid.equals(itemCheck.getObject().hashGuId)) {
                    itemCheck.setTvCheckFlg(true);
                    candidateSelected = true;
                } else {
                    itemCheck.setTvCheckFlg(false);
                }
            }
        }
        for (int i = 0; i < unregisteredContainer.getChildCount(); i++) {
            if (unregisteredContainer.getChildAt(i) instanceof WifiSearchItemCheck) {
                WifiSearchItemCheck itemCheck = (WifiSearchItemCheck) unregisteredContainer.getChildAt(i);
                if (hashedGuid.equals(itemCheck.getObject().hashGuId)) {
                    itemCheck.setTvCheckFlg(true);
                    candidateSelected = true;
                } else {
                    itemCheck.setTvCheckFlg(false);
                }
            }
        }
        AppUtils appUtils = new AppUtils();
        appUtils.setTextColorsEnabled(this, statusText, subStatusText, nextButtonContainer, candidateSelected);
    }

    /**
     * 検索結果に含まれない登録済みデバイスの収集
     */
    private void collectUnregistered() {
        // Each registered device whose hashedGuid is not among the searched appliances' guids is
        // appended to deviceList.
        List<String> hashedGuids = new ArrayList<>();
        for (int i = 0; i < appliances.size(); i++) {
            ApLaundryInfoModel device = appliances.get(i);
            hashedGuids.add(device.hashGuId);
        }
        for (int i = 0; i < userDevicesResponse.userDeviceListModel.size(); ++i) {
            DevicesResponse.Device device = userDevicesResponse.userDeviceListModel.get(i);
            int deviceIndex = hashedGuids.indexOf(device.hashedGuid);
            if (deviceIndex < 0) {
                deviceList.add(device);
            }
        }
    }

    /**
     * WIFIの切断を検知して、自宅のWIFIとの再接続できたかどうかのチェックを行うクラス
     */
    private class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Set on a Wi-Fi disconnect, so the next connected or connecting state counts as a rejoin;
         * states seen before any disconnect are ignored.
         */
        boolean waitingForReconnect;
        Context appContext;

        private WifiStateReceiver(Context context) {
            appContext = context;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug(TAG, "WifiStateReceiver onReceive START");
            ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo wifiNetworkInfo = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            Logger.debug(TAG, "wifiNetworkInfo.getState()========" + wifiNetworkInfo.getState());
            switch (wifiNetworkInfo.getState()) {
                case DISCONNECTED:
                case DISCONNECTING:
                    waitingForReconnect = true;
                    break;
                case CONNECTED:
                case CONNECTING:
                    // On a rejoin: if the device is now on the stored SSID, the timeout is
                    // cancelled, devices load and the receiver is unregistered. Otherwise the
                    // connect request is sent again and the receiver keeps listening.
                    if (waitingForReconnect) {
                        waitingForReconnect = false;
                        boolean ssidWifi = routerChecker.isConnectedTo(appContext, EoliaApplication.getInstance().ssidName);
                        if (ssidWifi) {
                            // Passing null removes every pending runnable and message on this
                            // handler, which here is the 13-second timeout.
                            handler.removeCallbacksAndMessages(null);
                            Logger.debug(TAG, "自宅のルーター接続成功");
                            // タイムアウト前に再接続できた場合の処理
                            loadDevices();
                            unregisterReceiver(receiver);
                        } else {
                            wifiConnector.connectWifi(WifiRetrievalResultShowActivity.this, EoliaApplication.getInstance().ssidName, "", false);
                        }
                    }
                    break;
                default:
                    break;
            }
            Logger.debug(TAG, "WifiStateReceiver onReceive END");
        }
    }

    @Override
    protected void onDestroy() {
        // Drops the pending reconnect timeout and the receiver if it is still registered.
        handler.removeCallbacksAndMessages(null);
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, for example outside detail mode or after a reconnect or timeout already
        // unregistered it; the catch turns that into a log line.
        if (receiver != null) {
            try {
                unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                Logger.debug(TAG, "WifiStateReceiver not registered");
            }
        }
        super.onDestroy();
    }

    @Override
    protected void navigateBack() {
        // Both back-navigation overrides only delegate to the superclass.
        super.navigateBack();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

}
