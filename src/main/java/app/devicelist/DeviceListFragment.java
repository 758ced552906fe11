/*
 * Shows the user's registered air conditioners and gateways in one list and sends each tapped row
 * to its matching dialog or screen. onCreateView starts two loads at once: the Wi-Fi device list
 * and the gateway list. Each gateway whose status is "0" then starts a further load of the air
 * conditioners connected to it. All loads share the pendingRequests counter and the two exception
 * vectors. When the counter reaches zero, one final task either rethrows the first recorded
 * failure, which opens an error dialog whose confirm action depends on the error code, or rebuilds
 * the shared devices list behind the adapter.
 */
package app.devicelist;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import app.api.DevicesApi;
import app.api2.DebouncedClickListener;
import app.api2.GatewayService;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import app.dialog.AirconActionDialog;
import app.dialog.CommonDialog;
import app.dialog.GatewayDialog;
import app.dialog2.ManagedFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import app.ui.DeviceAdapter;
import app.ui.DeviceDialog;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWDeleteConfirmActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWDisconnectConfirmActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWEcoLinkConnectConductReconnectActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWEcoLinkRegistrationReconnectActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWEditActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWExchangeActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiTopActivity;
import com.zennolor.SmartRAC.model.HttpExceptionObject;
import com.zennolor.SmartRAC.model.MyDevice;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;
import com.zennolor.SmartRAC.model.response.GWListResponse;

import net.TaskRunner;

import java.util.ArrayList;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Reaches its host MyDeviceActivity through the inherited activity field. The exception vectors
 * are filled from doInBackground of the load tasks and read by the final task.
 */
public class DeviceListFragment extends ManagedFragment<MyDeviceActivity> {

    private static final String TAG = "e";

    private ViewGroup contentView;

    /**
     * Holds the rows behind the adapter, including separator and title rows. It is created once in
     * onCreateView and refilled in place by updateDevices, so the adapter always sees the same
     * list instance.
     */
    ArrayList<MyDevice> devices;

    public DeviceAdapter adapter;

    /**
     * Replaced by each gateway load that returns a gw_list. If the response or its gw_list is
     * null, the previous contents are kept.
     */
    ArrayList<GWListResponse.Gateway> gateways = new ArrayList<>();

    // GW ごとの接続 AC リスト
    ArrayList<GWConnectAirconListResponse> gatewayAirconLists = new ArrayList<>();
    /**
     * Holds the devices from the Wi-Fi load. It is cleared and refilled on each completion of that
     * load.
     */
    ArrayList<DevicesResponse.Device> wifiDevices = new ArrayList<>();

    // GW リスト取得と、そのリストごとに AC リスト取得を行うため、
    // すべてのリクエストが完了したかどうか確認する必要がある。
    AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * Holds failures that are not HTTP errors. validateResults rethrows the first of these before
     * it looks at any HTTP failure.
     */
    Vector<ApiException> exceptions = new Vector<>();
    /**
     * Holds HTTP failures, each tagged with its request kind. Per-gateway loads also record the
     * gateway id, so the error dialog can retry exactly the request that failed.
     */
    Vector<HttpExceptionObject> httpExceptions = new Vector<>();

    /**
     * リクエスト完了ごとに呼ばれ、全リクエスト完了時にデバイス一覧を更新する
     */
    private void onAllRequestsFinished() {
        Logger.debug(TAG, "allRequestsFinished START");

        // Each completion is counted here, and the final task runs only on the call that leaves
        // the counter at zero. Example: the Wi-Fi and gateway loads make 2. A list of three
        // gateways adds 3, making 5. One gateway with a status other than "0" removes 1, making 4.
        // The Wi-Fi, gateway and two connect completions then bring it to 0.
        pendingRequests.getAndDecrement();
        if (pendingRequests.get() == 0) {
            activity.hideProgress();
            TaskRunner.run(new ErrorHandlingTask(getContext(), false) {
                @Override
                protected Object doInBackground(Object o) throws ApiException {
                    // Runs off the UI thread and turns any recorded failure into a thrown
                    // exception. That routes error handling through catchException instead of
                    // handleResult.
                    return validateResults((Void) o);
                }

                @Override
                protected void handleResult(Object res) {
                    // Reached only when validateResults returns, so needEntry is true here.
                    updateDevices((Boolean) res);
                }

                @Override
                protected Boolean catchException(Exception e) {
                    if (e instanceof HttpErrorException) {
                        // Takes the gateway id of the first HTTP failure. Only the
                        // CONNECT_AIRCON_DEVICES retry below uses it, since only connectDevices
                        // records an id.
                        String gw_product_id = httpExceptions.get(0).gw_product_id;

                        // Chooses what confirming the error dialog does, keyed on the server error
                        // code. Codes not listed here set no listener and go straight to the
                        // inherited handling.
                        switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                            // The confirm action is empty for this code.
                            case "E-21291-00901":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean b) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                    }
                                });
                                break;

                            // Confirming any of these three codes sends the user to log-off.
                            case "E-21291-00902":
                            case "E-21291-00905":
                            case "E-21291-00906":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean b) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        StartupNavigator.openLogoff(activity);
                                    }
                                });
                                break;

                            // 失敗したリクエストを再実行
                            case "E-21291-00006":
                                // The retry targets only the request kind of the first recorded
                                // HTTP failure. Other failures from the same round are dropped
                                // when the vectors are cleared below.
                                switch (httpExceptions.get(0).http_type) {
                                    case "GW_DEVICES":
                                        setPositiveListener(new CommonDialog.ResultListener() {
                                            @Override
                                            public void onResult(boolean b) {
                                            }

                                            @Override
                                            public void onConfirm(Dialog dialog) {
                                                activity.hideProgress();
                                                fetchGatewayList();
                                            }
                                        });
                                        break;
                                    case "CONNECT_AIRCON_DEVICES":
                                        setPositiveListener(new CommonDialog.ResultListener() {
                                            @Override
                                            public void onResult(boolean b) {
                                            }

                                            @Override
                                            public void onConfirm(Dialog dialog) {
                                                activity.hideProgress();
                                                // The two list loads increment pendingRequests
                                                // themselves, but connectDevices does not. This
                                                // retry therefore adds its slot here before
                                                // starting, otherwise its completion would push the
                                                // counter below zero.
                                                pendingRequests.getAndIncrement();
                                                connectDevices(gw_product_id);
                                            }
                                        });
                                        break;
                                    case "AIRCON_DEVICES":
                                        setPositiveListener(new CommonDialog.ResultListener() {
                                            @Override
                                            public void onResult(boolean b) {
                                            }

                                            @Override
                                            public void onConfirm(Dialog dialog) {
                                                activity.hideProgress();
                                                fetchAirconDevices();
                                            }
                                        });
                                        break;
                                }
                                break;

                            case "E-21291-04701":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean b) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        // Confirming goes to the main screen when an air
                                        // conditioner is known, and to Wi-Fi setup otherwise.
                                        if (new AppUtils().hasAircon()) {
                                            StartupNavigator.openMain(activity);
                                        } else {
                                            StartupNavigator.openWifiTop(activity);
                                        }
                                    }
                                });
                                break;

                            case "E-21291-04702":
                                setPositiveListener(new CommonDialog.ResultListener() {
                                    @Override
                                    public void onResult(boolean b) {
                                    }

                                    @Override
                                    public void onConfirm(Dialog dialog) {
                                        StartupNavigator.openLogoff(activity);
                                    }
                                });
                                break;

                            default:
                                break;
                        }
                    }

                    // Clearing both vectors lets the next round of loads, including a retry, start
                    // without stale failures. Without it, validateResults would throw the old
                    // error again.
                    exceptions.clear();
                    httpExceptions.clear();
                    return (Boolean) super.catchException(e);
                }

                protected Boolean validateResults(Void nothing) throws ApiException {
                    // Non-HTTP failures take priority. Only the first entry of each vector is ever
                    // thrown.
                    if (exceptions.size() > 0) throw exceptions.get(0);
                    if (httpExceptions.size() > 0) throw httpExceptions.get(0).http_exception;
                    return true;
                }

                protected void updateDevices(Boolean needEntry) {
                    // Rebuilds the list from scratch in this order: Wi-Fi devices, then each
                    // gateway with its connected units, then local appliance_type 2 entries not
                    // already shown.
                    devices.clear();
                    boolean potentiallyEmpty = true;

                    // WiFi 直接接続デバイスを全て追加
                    // ・WiFi
                    boolean existAircon = false;
                    // Each Wi-Fi device both counts as an air conditioner and marks the list as
                    // non-empty.
                    for (DevicesResponse.Device device : wifiDevices) {
                        devices.add(new MyDevice().setMyDevice(device));
                        existAircon = true;
                        potentiallyEmpty = false;
                    }

                    // GW と GW に接続している AC デバイスを追加
                    if (gateways != null) {
                        // Example: one Wi-Fi device plus one gateway with two units gives six
                        // rows. They are the device, a gateway separator, the gateway, an air
                        // conditioner header, and the two units.
                        for (int i = 0 ; i < gateways.size() ; i++){
                            GWListResponse.Gateway gateway = gateways.get(i);

                            // A separator is added only when rows already precede this gateway.
                            if (devices.size() != 0) {
                                devices.add(new MyDevice().getMyDeviceGateWayLine());
                            }

                            devices.add(new MyDevice().setMyDevice(gateway));

                            // Matches the gateway to its connected list by the id set in
                            // connectDevices. A gateway whose load failed or was skipped finds no
                            // match and shows without units.
                            for (GWConnectAirconListResponse gatewayAirconList : gatewayAirconLists) {
                                if (gateway.gw_product_id.equals(gatewayAirconList.gw_product_id)) {
                                    boolean secondLevelLine = true;
                                    for (GWConnectAirconListResponse.ConnectAircon connectAircon : gatewayAirconList.ac_list) {
                                        // The air conditioner header goes in once, before the
                                        // first connected unit. A gateway with an empty ac_list
                                        // gets no header.
                                        if (secondLevelLine) {
                                            devices.add(new MyDevice().getMyDeviceAirconLine());
                                            secondLevelLine = false;
                                        }
                                        MyDevice aircon = new MyDevice().setMyDevice(connectAircon);
                                        // Tagging each unit with its gateway id lets the GW_AIRCON
                                        // click case find it again.
                                        aircon.gw_product_id = gateway.gw_product_id;
                                        devices.add(aircon);
                                        existAircon = true;
                                    }
                                }
                            }

                            // A gateway on its own stops the list from counting as empty, but it
                            // does not set existAircon.
                            potentiallyEmpty = false;
                        }
                    }

                    // appliance_type が 2 のエアコンを追加（重複は除く）
                    ArrayList<Aircon> airconList = EoliaApplication.getInstance().appInfo.getAirconArray();

                    if (airconList != null) {
                        boolean secondLevel = true;

                        // When nothing was added above, these entries open with a title row only.
                        // Otherwise a separator and a title come before the first new entry.
                        if (devices.size() == 0) {
                            for (int j = 0; j < airconList.size(); j++) {
                                if (airconList.get(j).getBaseInfo().appliance_type == 2) {
                                    if (secondLevel) {
                                        devices.add(new MyDevice().getMyDeviceGateWayTitle());
                                        secondLevel = false;
                                    }
                                    devices.add(new MyDevice().setMyDevice(airconList.get(j).getBaseInfo()));
                                    existAircon = true;
                                    potentiallyEmpty = false;
                                }
                            }
                        } else {
                            for (int j = 0; j < airconList.size(); j++) {
                                if (airconList.get(j).getBaseInfo().appliance_type == 2)  {
                                    // 重複していないこと
                                    boolean notDuple = true;
                                    // Checks the appliance id against every row built so far,
                                    // gateway-connected units included. Separator and title rows
                                    // take part in this comparison too.
                                    for (int i = 0; i < devices.size(); i++) {
                                        if (airconList.get(j).getBaseInfo().getApplianceId().equals(devices.get(i).appliance_id)) {
                                            notDuple = false;
                                            break;
                                        }
                                    }

                                    // 重複していない場合は追加
                                    if (notDuple) {
                                        if (secondLevel) {
                                            devices.add(new MyDevice().getMyDeviceGateWayLine());
                                            devices.add(new MyDevice().getMyDeviceGateWayTitle());
                                            secondLevel = false;
                                        }
                                        devices.add(new MyDevice().setMyDevice(airconList.get(j).getBaseInfo()));
                                        existAircon = true;
                                        potentiallyEmpty = false;
                                    }
                                }
                            }
                        }
                    }

                    // 1台以上登録されたことが未だない
                    if (potentiallyEmpty && needEntry != null && needEntry) {
                        startWifiTop(activity);
                    }

                    // Stores whether any air conditioner row exists. A list that holds only
                    // gateways saves false.
                    AppPrefs.saveDeviceCountFlag(activity, existAircon);

                    // Copies the rows into the application-wide list so other screens read the
                    // same set.
                    EoliaApplication.getInstance().myDevices.clear();
                    EoliaApplication.getInstance().myDevices.addAll(devices);

                    // The adapter wraps devices itself, so a change notification is enough to
                    // redraw.
                    adapter.notifyDataSetChanged();
                }
            });
        }

        Logger.debug(TAG, "allRequestsFinished END");
    }

    /**
     * GW に接続された AC リスト情報をすべてリスト化
     */
    private void connectDevices(final String gw_product_id) {
        Logger.debug(TAG, "connectDevices START");

        // Runs on the thread pool, so requests for several gateways proceed in parallel.
        TaskRunner.executeOnExecutor(new ErrorHandlingTask(getContext(), false) {
            @Override
            protected Object doInBackground(Object o) {
                return fetchAirconList((String) o);
            }

            @Override
            protected void handleResult(Object res) {
                handleAirconList((GWConnectAirconListResponse) res);
            }

            protected GWConnectAirconListResponse fetchAirconList(String gw_product_id) {
                try {
                    return new GatewayService().fetchConnectAirconDevices(getContext(), gw_product_id, "mydevices");
                } catch (HttpErrorException e) {
                    // Records the failure with its kind and gateway id so the error dialog can
                    // retry this one gateway.
                    httpExceptions.add(new HttpExceptionObject(e, "CONNECT_AIRCON_DEVICES", gw_product_id));
                } catch (ApiException e) {
                    exceptions.add(e);
                }
                // Null marks a failure. handleAirconList still counts it down, so the final task
                // can report the error.
                return null;
            }

            protected void handleAirconList(GWConnectAirconListResponse response) {
                if (response != null) {
                    // Sets the gateway id on the response so updateDevices and the click handler
                    // can match it to its gateway.
                    response.gw_product_id = gw_product_id;
                    gatewayAirconLists.add(response);
                }
                onAllRequestsFinished();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR, gw_product_id);
        Logger.debug(TAG, "connectDevices END");
    }

    /**
     * GW 接続エアコン選択時ダイアログ表示
     * @param selectedAircon   選択したエアコン
     * @param deviceListIndex  リスト数
     * @param gw_product_id    接続先ゲートウェイ
     */
    private void showConnectAirconDialog(GWConnectAirconListResponse.ConnectAircon selectedAircon, int deviceListIndex, String gw_product_id) {
        AirconActionDialog dialog = new AirconActionDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_CONNECT_AIRCON", selectedAircon);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), null);

        // The listener is set on the same dialog instance that was just shown.
        dialog.setActionListener(new AirconActionDialog.ActionListener() {
            @Override
            public void onRename(GWConnectAirconListResponse.ConnectAircon aircon) {
                Bundle args = new Bundle();
                args.putSerializable("MODEL_NAME", aircon.conversionDevice());
                // MODEL_COUNT is the row count taken at tap time, including separators and titles.
                args.putInt("MODEL_COUNT", deviceListIndex);
                activity.navigateTo(R.layout.fragment_my_device_input_for_update, args);
            }

            @Override
            public void onRemove(GWConnectAirconListResponse.ConnectAircon aircon) {
                Intent intent = new Intent(activity, GWDisconnectConfirmActivity.class);
                intent.putExtra("INTENT_NICKNAME", aircon.nickname);
                intent.putExtra("INTENT_GATEWAY_PRODUCT_ID", gw_product_id);
                intent.putExtra("INTENT_APPLIANCE_ID", aircon.appliance_id);
                intent.putExtra("INTENT_PRODUCT_CODE", aircon.product_code);
                // This branch and the other gateway actions below start their screen with request
                // code 1 and then finish the host activity.
                activity.startActivityForResult(intent, 1);
                activity.finish();
            }

            @Override
            public void onReconnect(GWConnectAirconListResponse.ConnectAircon aircon) {
                // A status of "reconnect_ex" goes to registration reconnect with the unit's
                // details. Any other status reconnects through the gateway id instead.
                if (aircon.ecolink_status.equals("reconnect_ex")) {
                    Intent intent = new Intent(activity, GWEcoLinkRegistrationReconnectActivity.class);
                    intent.putExtra("INTENT_PRODUCT_CODE", aircon.product_code);
                    intent.putExtra("INTENT_NICK_NAME", aircon.nickname);
                    intent.putExtra("INTENT_DEVICE_STATUS", aircon.device_status);
                    intent.putExtra("INTENT_APPLIANCE_ID", aircon.appliance_id);
                    activity.startActivityForResult(intent, 1);
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, GWEcoLinkConnectConductReconnectActivity.class);
                    intent.putExtra("INTENT_GW_PRODUCT_ID", gw_product_id);
                    activity.startActivityForResult(intent, 1);
                    activity.finish();
                }
            }

            @Override
            public void onSelected(GWConnectAirconListResponse.ConnectAircon aircon) {
                Bundle args = new Bundle();
                args.putSerializable("MODEL_NAME", aircon.conversionDevice());
                args.putInt("MODEL_COUNT", deviceListIndex);
                // The gateway id goes along only on the delete path, not on the rename path.
                args.putString("MODEL_GW_PRODUCT_ID", gw_product_id);
                activity.navigateTo(R.layout.fragment_my_device_delete, args);
            }
        });
    }

    /**
     * GW 選択時ダイアログ表示
     * @param selectedGateway   選択したゲートウェイ
     * @param deviceListIndex  リスト数
     * @param isThereAircon     ゲートウェイ配下にエアコンが存在するか
     */
    private void showGatewayDialog(GWListResponse.Gateway selectedGateway, int deviceListIndex, boolean isThereAircon) {
        GatewayDialog dialog = new GatewayDialog();
        Bundle bundle = new Bundle();
        bundle.putSerializable("INTENT_GATEMAY", selectedGateway);
        // Tells the dialog whether any units are connected, as worked out in the GATEWAY click
        // case.
        bundle.putBoolean("INTENT_IS_THERE_AIRCON", isThereAircon);
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), null);

        dialog.setListener(new GatewayDialog.GatewayActionListener() {
            @Override
            public void onConnect(GWListResponse.Gateway gw) {
                Intent intent = new Intent(activity, GWExchangeActivity.class);
                intent.putExtra("INTENT_GW_PRODUCT_ID", gw.gw_product_id);
                activity.startActivityForResult(intent, 1);
                activity.finish();
            }

            @Override
            public void onRemove(GWListResponse.Gateway gw) {
                Intent intent = new Intent(activity, GWDeleteConfirmActivity.class);
                intent.putExtra("INTENT_GATEWAY_NICKNAME", gw.gw_name);
                intent.putExtra("INTENT_GATEWAY_PRODUCT_ID", gw.gw_product_id);
                intent.putExtra("INTENT_GATEWAY_DATE", gw.regist_date);
                intent.putExtra("INTENT_MODEL_COUNT", deviceListIndex);
                activity.startActivityForResult(intent, 1);
                activity.finish();
            }

            @Override
            public void onRename(GWListResponse.Gateway gw) {
                Intent intent = new Intent(activity, GWEditActivity.class);
                intent.putExtra("INTENT_GW_NAME", gw.gw_name);
                intent.putExtra("INTENT_GW_PRODUCT_ID", gw.gw_product_id);
                activity.startActivityForResult(intent, 1);
                activity.finish();
            }
        });
    }

    /**
     * 個別機器タップ時下部ダイアログ
     * @param selectedDevice     選択したエアコン
     * @param deviceListIndex リスト数
     */
    private void showWifiDeviceDialog(DevicesResponse.Device selectedDevice, int deviceListIndex, boolean canRemove) {
        // Records the screen view before the dialog opens.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAINMENU_034.getTitle());
        // canRemove is false for local entries, so the dialog is shown without removal for them.
        DeviceDialog.show(getContext(), selectedDevice, canRemove, new DeviceDialog.DeviceActionListener() {
            @Override
            public void onPrimaryAction(DevicesResponse.Device device) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL_NAME", device);
                bundle.putInt("MODEL_COUNT", deviceListIndex);
                activity.navigateTo(R.layout.fragment_my_device_input_for_update, bundle);
            }

            @Override
            public void onSecondaryAction(DevicesResponse.Device device) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("MODEL_NAME", device);
                bundle.putInt("MODEL_COUNT", deviceListIndex);
                activity.navigateTo(R.layout.fragment_my_device_delete, bundle);
            }
        });
    }

    private static void startWifiTop(BaseActivity activity) {
        Intent wifiTop = new Intent(activity, WifiTopActivity.class);
        // Clearing the task makes Wi-Fi setup the only screen left, and this activity is finished
        // as well.
        wifiTop.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(wifiTop);
        activity.finish();
    }

    //-----------------------------------------------------------------------------------------
    // override method
    //-----------------------------------------------------------------------------------------

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");

        // Returns no view when the app restarts or when there is no container. In both cases no
        // load is started.
        if (AppUtils.restartAppIfNeeded(activity)) {
            return null;
        }

        if (container == null) {
            return null;
        }

        contentView = (ViewGroup) inflater.inflate(getLayoutId(), container, false);

        devices = new ArrayList<>();
        // The adapter shares this list instance with updateDevices.
        adapter = new DeviceAdapter(getContext(), devices);

        ListView listView = contentView.findViewById(R.id.listView);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MyDevice d = (MyDevice) parent.getItemAtPosition(position);
                // Counts all rows, separators and titles included.
                int deviceListIndex = devices.size();
                boolean isThereAircon = false;
                // Separator and title rows fall into default and do nothing.
                switch (d.device_type) {
                    // 個別機器表示
                    case "WIFI_AIRCON":
                        // Finds the device by appliance id in the last Wi-Fi response. If there is
                        // no match, no dialog is shown.
                        for (DevicesResponse.Device selectedDevice : wifiDevices){
                            if(selectedDevice.applianceId.equals(d.appliance_id)){
                                showWifiDeviceDialog(selectedDevice, deviceListIndex, true);
                                break;
                            }
                        }
                        break;
                    // ゲートウェイ選択ダイアログ表示
                    case "GATEWAY":
                        for (GWListResponse.Gateway gw : gateways) {
                            if (gw.gw_product_id.equals(d.gw_product_id)) {
                                for (GWConnectAirconListResponse gatewayAirconList : gatewayAirconLists) {
                                    if (gw.gw_product_id.equals(gatewayAirconList.gw_product_id)) {
                                        // isThereAircon is true only when this gateway's loaded
                                        // list has at least one unit. A gateway with no loaded
                                        // list counts as having none.
                                        if (gatewayAirconList.ac_list.size() != 0) {
                                            isThereAircon = true;
                                        }
                                        break;
                                    }
                                }
                                showGatewayDialog(gw, deviceListIndex, isThereAircon);
                                break;
                            }
                        }
                        break;
                    // 個別機器表示
                    case "GW_AIRCON":
                        for (GWConnectAirconListResponse gatewayAirconList : gatewayAirconLists) {
                            if (gatewayAirconList.gw_product_id.equals(d.gw_product_id)) {
                                for (GWConnectAirconListResponse.ConnectAircon ac : gatewayAirconList.ac_list) {
                                    // Looks up the unit by both gateway id and appliance id, since
                                    // only that pair picks out a row.
                                    if (ac.appliance_id.equals(d.appliance_id)) {

                                        showConnectAirconDialog(ac, deviceListIndex, gatewayAirconList.gw_product_id);
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                        break;
                    case "GW_AIRCON_LOCAL":
                        ArrayList<Aircon> airconLocalList = EoliaApplication.getInstance().appInfo.getAirconArray();
                        for (Aircon airconLocal : airconLocalList) {
                            if(airconLocal.getBaseInfo().getApplianceId().equals(d.appliance_id)){
                                // Local entries come from app info rather than the Wi-Fi response.
                                // They open the device dialog without removal and pass the row
                                // count less one.
                                showWifiDeviceDialog(airconLocal.getBaseInfo().getDevics(), deviceListIndex - 1, false);
                                break;
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // 新規接続（WifiTop 画面へ遷移）
        DebouncedClickListener listener = new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.debug(TAG, "onClick START");
                Intent intent = new Intent();
                intent.setClass(activity, WifiTopActivity.class);
                Logger.debug(TAG, "onClick END");
                activity.startActivity(intent);
            }
        };
        // Opens Wi-Fi setup on top of this screen. Unlike the other navigations here, it keeps
        // this screen open.
        contentView.findViewById(R.id.newConnect).setOnClickListener(listener);

        // Both loads start here in one pass. Each increments pendingRequests before launching its
        // task.
        fetchAirconDevices();
        fetchGatewayList();

        Logger.debug(TAG, "onCreateView END");
        return contentView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * GW リスト取得
     * これが終わると接続されている AC のリスト取得がトリガーされる
     * AirconDevicesResponse を全て取得しきったら、
     * deviceList を更新する
     */
    public void fetchGatewayList() {
        Logger.debug(TAG, "fetchGWList START");
        {
            // Counts the gateway list request itself. Its own completion is counted down at the
            // end of handleGateways.
            pendingRequests.getAndIncrement();
            TaskRunner.executeOnExecutor(new ErrorHandlingTask(getContext(), false) {
                @Override
                protected Object doInBackground(Object o) {
                    return fetchGateways((Void) o);
                }

                @Override
                protected void handleResult(Object res) {
                    handleGateways((GWListResponse) res);
                }

                protected GWListResponse fetchGateways(Void nothing) {
                    try {
                        return new GatewayService().fetchGWList(getContext());
                    } catch (HttpErrorException e) {
                        httpExceptions.add(new HttpExceptionObject(e, "GW_DEVICES"));
                    } catch (ApiException e) {
                        exceptions.add(e);
                    }
                    return null;
                }

                protected void handleGateways(GWListResponse response) {
                    // Drops the previous per-gateway lists before new ones arrive. It runs even
                    // when this load failed.
                    gatewayAirconLists.clear();
                    if (response != null && response.gw_list != null) {
                        gateways = response.gw_list;
                        // Adds every gateway to the counter before starting any of them. This
                        // keeps the counter from reaching zero while the loop is still starting
                        // loads.
                        pendingRequests.addAndGet(gateways.size());

                        // 取得した GW リストすべてに対して、接続 AC リスト情報を取得
                        for (int i = 0; i < response.gw_list.size(); i++) {
                            GWListResponse.Gateway gateway = response.gw_list.get(i);
                            // Only gateways with status "0" get a connected-unit load. The others
                            // give back their slot at once.
                            if ("0".equals(gateway.gw_status)) {
                                connectDevices(gateway.gw_product_id);
                            } else {
                                // ステータスが 0 ではないものは AC リスト取得処理から外す
                                pendingRequests.getAndDecrement();
                            }
                        }
                    }
                    // Counts down the gateway list request itself, after any per-gateway loads
                    // were started.
                    onAllRequestsFinished();
                }
            }, AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        Logger.debug(TAG, "fetchGWList END");
    }

    /**
     * Wi-Fi 接続機器の一覧を取得
     */
    public void fetchAirconDevices() {
        // Hides the progress indicator here, since the retry path calls this method directly as
        // well.
        activity.hideProgress();
        pendingRequests.getAndIncrement();
        TaskRunner.executeOnExecutor(new ErrorHandlingTask(getContext(), false) {
            @Override
            protected Object doInBackground(Object o) {
                return fetchDevices((Void) o);
            }

            @Override
            protected void handleResult(Object res) {
                handleDevices((DevicesResponse) res);
            }

            protected DevicesResponse fetchDevices(Void nothing) {
                try {
                    // Asks for the devices of type "wifi" only.
                    return new DevicesApi(getContext()).getDevices("wifi");
                } catch (HttpErrorException e) {
                    httpExceptions.add(new HttpExceptionObject(e, "AIRCON_DEVICES"));
                } catch (ApiException e) {
                    exceptions.add(e);
                }
                return null;
            }

            protected void handleDevices(DevicesResponse response) {
                // Cleared even on failure, so a failed load leaves no Wi-Fi rows.
                wifiDevices.clear();
                if (response != null) {
                    wifiDevices.addAll(response.userDeviceListModel);
                }
                onAllRequestsFinished();
            }
        }, AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }

    /**
     * Supplies the layout that onCreateView inflates. It is protected so a subclass can substitute
     * its own.
     */
    protected int getLayoutId() {
        return R.layout.fragment_my_device_list;
    }
}
