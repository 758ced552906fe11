/*
 * Shows a list of choices and hands the user's pick on to GWProductCodeMakeActivity, loading the
 * list one of two ways depending on the appliance type read from the intent in onCreate. For type
 * 2, fetchDevices loads the user's devices in the background and shows them through
 * DeviceListAdapter. For any other type, the laundry info, device list and wifi flag come from the
 * intent, and fetchCommunications loads product codes. It then builds a PartEntry row for each
 * device whose product code matches, shown through PartAdapter. initView must run before either
 * fetch, since both result handlers write to listView, and back navigation is chosen by the shared
 * SetupController's connect type.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import app.api.CommunicationsApi;
import app.api2.DebouncedClickListener;
import app.api2.GatewayService;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.dialog.CommonDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import app.setup2.SetupController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.WifiConnectConfirmActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiScanConnectionPreparationActivity;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;
import com.zennolor.SmartRAC.model.response.CommunicationsResponse;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import adapter.DeviceListAdapter;

import net.TaskRunner;

import logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class GWRepairConfirmActivity extends BaseActivity {

    private static final String TAG = "GWRepairConfirmActivity";

    /**
     * Shared by both loading paths; whichever result handler runs sets its adapter, replacing any
     * earlier one.
     */
    ListView listView;

    /**
     * Set only on the type 2 path, from the INTENT_APPLIANCE_ID extra; passed to DeviceListAdapter
     * and into the DevicesDetailResponse sent on by the retry button.
     */
    String applianceId;

    /**
     * showUserDevices appends to this list without clearing it first, so it grows with every
     * successful device fetch.
     */
    private ArrayList<DevicesResponse.Device> userDevices = new ArrayList<>();

    /**
     * Read from INTENT_APPLIANCE_TYPE before super.onCreate, defaulting to 1; the value 2 selects
     * the device-list path, and every other value selects the product-code path.
     */
    public int applianceType = 1;

    /**
     * 故障時に必要な情報を格納
     */
    private List<DevicesResponse.Device> deviceList;

    /**
     * Comes from the base_data extra on the non-2 path; its commId feeds the communications
     * request, and its partId is overwritten before each hand-off to GWProductCodeMakeActivity.
     */
    private ApLaundryInfoModel laundryInfo;


    /**
     * Rebuilt on each communications result, with one entry per matching device and product-code
     * pair.
     */
    private ArrayList<PartEntry> partEntries;

    /**
     * The full product code list from the last communications response, passed whole as base_list
     * by the retry button.
     */
    private ArrayList<CommunicationsResponse.Item> communicationItems;

    /**
     * Taken from the wifi_new_type extra, false if absent; forwarded to the next screen and, for
     * the V1 connect types, decides where back navigation goes.
     */
    private boolean wifiNewType;

    /**
     * A reused list holding the item chosen in PartAdapter; it is cleared before each pick, so it
     * carries exactly one item when sent.
     */
    private ArrayList<CommunicationsResponse.Item> selectedItems = new ArrayList<>();

    /**
     * Runs the device request on a background task; handleResult shows the devices, while
     * catchException attaches a dialog confirm action chosen by the HTTP error code before
     * deferring to the base handling.
     */
    private void fetchDevices() {
        Logger.log(TAG, "fetchDevices START");
        TaskRunner.execute(new ErrorHandlingTask<String, Void, DevicesResponse>(this) {

            @Override
            protected DevicesResponse catchException(Exception e) {
                // Only HTTP errors get a custom confirm action; any other exception, or an
                // unlisted code, goes to the base handling alone.
                if (e instanceof HttpErrorException) {
                    String errorCode = ((HttpErrorException)e).getErrorInfo().getCode();
                    switch (errorCode) {
                        // Confirming this error retries by calling fetchDevices again from the
                        // start.
                        case "E-21291-00006":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    fetchDevices();
                                }
                            });
                            break;
                        // Confirming this error opens GWListActivity.
                        case "E-21291-00901":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    startActivity(new Intent(GWRepairConfirmActivity.this, GWListActivity.class));
                                }
                            });
                            break;
                        // These three codes share one action: confirming sends the user to the
                        // logoff flow.
                        case "E-21291-00902":
                        case "E-21291-00905":
                        case "E-21291-00906":
                            setPositiveListener(new CommonDialog.ResultListener() {
                                @Override
                                public void onResult(boolean result) {
                                }

                                @Override
                                public void onConfirm(Dialog dialog) {
                                    StartupNavigator.openLogoff(GWRepairConfirmActivity.this);
                                }
                            });
                            break;
                    }
                }
                return super.catchException(e);
            }

            @Override
            protected DevicesResponse doInBackground(String param) throws ApiException {
                return requestDevices(param);
            }

            @Override
            protected void handleResult(DevicesResponse devicesResponse) {
                handleDevices(devicesResponse);
            }

            // The parameter is not used; GatewayService fetches the devices for this activity's
            // context with no filter.
            protected DevicesResponse requestDevices(String filterApplianceType) throws ApiException {
                GatewayService service2 = new GatewayService();
                return service2.fetchDevices(GWRepairConfirmActivity.this);
            }

            protected void handleDevices(DevicesResponse response) {
                // A null response or a missing device list leaves the list view as it was.
                if (response == null || response.userDeviceListModel == null) {
                    return;
                }
                showUserDevices(response);
            }
        });
        Logger.log(TAG, "fetchDevices END");
    }

    /**
     * Loads the product codes for the laundry info's commId, then turns the codes that match
     * entries in deviceList into selectable rows.
     */
    private void fetchCommunications() {
        TaskRunner.execute(new ErrorHandlingTask<Void, Void, CommunicationsResponse>(this, true) {

            @Override
            protected CommunicationsResponse catchException(Exception e) {
                if (e instanceof HttpErrorException) {
                    String errorCode = ((HttpErrorException)e).getErrorInfo().getCode();
                    // Only this error code changes the confirm action, which sends the user back
                    // to the top screen.
                    if (errorCode.equals("E-21291-03301")) {
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean result) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                StartupNavigator.openTop(GWRepairConfirmActivity.this);
                            }
                        });
                    }
                }
                return super.catchException(e);
            }

            @Override
            protected CommunicationsResponse doInBackground(Void aVoid) throws ApiException {
                return requestCommunications(aVoid);
            }

            @Override
            protected void handleResult(CommunicationsResponse model) {
                handleCommunications(model);
            }

            protected CommunicationsResponse requestCommunications(Void aVoid) throws ApiException {
                CommunicationsApi communicationsApi = new CommunicationsApi(GWRepairConfirmActivity.this);
                // TextUtils.isEmpty covers both null and empty, so either case is sent as an empty
                // string.
                String loginId = !TextUtils.isEmpty(laundryInfo.commId) ? laundryInfo.commId : "";
                return communicationsApi.getCommunications(loginId);
            }

            protected void handleCommunications(CommunicationsResponse model) {
                if (model == null) {
                    return;
                }
                // Both lists are replaced rather than appended to, so each response rebuilds the
                // rows from scratch.
                partEntries = new ArrayList<>();
                communicationItems = new ArrayList<>();
                communicationItems.addAll(model.productCodeList);
                // Nested match: a device yields one row per product code in the response equal to
                // its own. For example, devices A with code X and B with code Y, checked against
                // codes X and Z, give a single row, A with X.
                for (DevicesResponse.Device deviceItem : deviceList) {
                    for (CommunicationsResponse.Item communicationItem : communicationItems) {
                        if (deviceItem.productCode.equals(communicationItem.productCode)) {
                            partEntries.add(new PartEntry(deviceItem.nickName, communicationItem.productCode));
                        }
                    }
                }
                listView.setAdapter(new PartAdapter(GWRepairConfirmActivity.this, partEntries));
            }

        });
    }

    /**
     * Binds listView and the retry button; it must run before either fetch's handler uses
     * listView.
     */
    private void initView() {
        Logger.log(TAG, "initView START");


        listView = (ListView) findViewById(R.id.listView);

        View noButton = findViewById(R.id.button_retry);
        noButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Type 2 sends a fresh DevicesDetailResponse carrying only the type and the
                // appliance id. Every other type sends the laundry info with the full product code
                // list, unlike a row tap, which sends one code.
                if (applianceType == 2) {
                    DevicesDetailResponse deviceDetail = new DevicesDetailResponse();
                    deviceDetail.applianceType = 2;
                    deviceDetail.applianceId = applianceId;


                    Intent intent = new Intent(GWRepairConfirmActivity.this, GWProductCodeMakeActivity.class);
                    intent.putExtra("base_datasource", deviceDetail);
                    intent.putExtra("INTENT_APPLIANCE_TYPE", applianceType);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GWRepairConfirmActivity.this, GWProductCodeMakeActivity.class);
                    // Cleared so that a partId left on the shared laundryInfo by an earlier row
                    // tap is not carried into this hand-off.
                    laundryInfo.partId = null;
                    intent.putExtra("base_datasource", laundryInfo);
                    intent.putExtra("nick_name", getString(2131822481));
                    intent.putExtra("base_list", communicationItems);
                    intent.putExtra("INTENT_APPLIANCE_TYPE", applianceType);
                    intent.putExtra("wifi_new_type", wifiNewType);
                    startActivity(intent);
                }
            }
        });
        Logger.log(TAG, "initView END");
    }

    /**
     * Appends the response's devices to userDevices and shows the whole accumulated list, passing
     * the current applianceId to DeviceListAdapter.
     */
    private void showUserDevices(DevicesResponse devicesModel) {
        Logger.log(TAG, "resultAddToArrayList START");
        userDevices.addAll(devicesModel.userDeviceListModel);
        listView.setAdapter(new DeviceListAdapter(this, userDevices, applianceId));
        Logger.log(TAG, "resultAddToArrayList END");
    }

    /**
     * One list row: a device nickname and the product code it matched.
     */
    class PartEntry {
        public String nickName, productCode;

        public PartEntry(String nickName, String productCode) {
            this.nickName = nickName;
            this.productCode = productCode;
        }
    }

    /**
     * Renders each PartEntry as a button whose tap forwards that entry to
     * GWProductCodeMakeActivity; item ids are simply the positions.
     */
    class PartAdapter extends BaseAdapter {
        ArrayList<PartEntry> entries;
        Context context;

        public PartAdapter(Context c, ArrayList<PartEntry> entries) {
            this.context = c;
            this.entries = entries;
        }

        @Override
        public int getCount() {
            return entries.size();
        }

        @Override
        public Object getItem(int position) {
            return entries.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View child, ViewGroup parent) {
            View view = child;
            // Reuses the recycled row view when one is given, and inflates a new one only when
            // none is.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(2131493196, null);
            }
            Button button = view.findViewById(R.id.button_name);

            // The text has two lines, nickname then code. The span starts at the nickname's
            // length, so it covers the newline and the code: "Den" and "AB12" give "Den\nAB12",
            // length 8, styled from index 3 to 8.
            String text = entries.get(position).nickName + "\n" + entries.get(position).productCode;
            SpannableString span = new SpannableString(text);
            TextAppearanceSpan dateInfoStyle = new TextAppearanceSpan(context, 2131887165);
            span.setSpan(dateInfoStyle, entries.get(position).nickName.length(), text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            button.setText(span, TextView.BufferType.SPANNABLE);
            // A new listener is attached on every bind, so a recycled view always acts on its
            // current position.
            button.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String nickName = entries.get(position).nickName;

                    Intent intent = new Intent(GWRepairConfirmActivity.this, GWProductCodeMakeActivity.class);
                    // Records the chosen code in the shared laundryInfo and in a one-item
                    // selectedItems list, and both are sent as extras.
                    laundryInfo.partId = entries.get(position).productCode;
                    selectedItems.clear();
                    CommunicationsResponse.Item item = new CommunicationsResponse.Item();
                    item.productCode = entries.get(position).productCode;
                    selectedItems.add(item);
                    intent.putExtra("base_datasource", laundryInfo);
                    intent.putExtra("nick_name", nickName);
                    intent.putExtra("base_list", selectedItems);
                    intent.putExtra("wifi_new_type", wifiNewType);
                    startActivity(intent);

                }
            });
            return view;
        }
    }

    /**
     * Back depends on the shared SetupController connect type. V1 types go to
     * WifiConnectConfirmActivity via findActivity when wifiNewType is set, and otherwise use the
     * default back. V2 and BLE types go to WifiScanConnectionPreparationActivity, and any other
     * type has no case, so the press has no effect.
     */
    @Override
    public void onBackPressed() {
        EoliaApplication aplication = EoliaApplication.getInstance();
        SetupController controller = SetupController.getInstance(this);
        switch (controller.connectType) {
            case FixedWifiV1_141:
            case FixedWifiV1_121:
                if (wifiNewType) {
                    aplication.findActivity(WifiConnectConfirmActivity.class.getSimpleName());
                    return;
                } else {
                    super.onBackPressed();
                    return;
                }
            case FixedWifiV2_311:
            case Ble_306:
                aplication.findActivity(WifiScanConnectionPreparationActivity.class.getSimpleName());
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        // Read before super.onCreate, so applianceType is already set if the base setup calls
        // getCustomActionBarLayout.
        applianceType = getIntent().getIntExtra("INTENT_APPLIANCE_TYPE", 1);

        super.onCreate(savedInstanceState);

        // Stops here when the app is being restarted, before any title, view or fetch setup.
        if (AppUtils.restartAppIfNeeded(this)) return;

        if (applianceType == 2) {
            setHeaderTitle(2131624029);

            this.applianceId = getIntent().getStringExtra("INTENT_APPLIANCE_ID");

            // initView precedes fetchDevices, so listView is bound before the result handler sets
            // its adapter.
            initView();
            fetchDevices();
        } else {
            setHeaderTitle(2131624423);

            Intent intent = getIntent();
            laundryInfo = (ApLaundryInfoModel) intent.getSerializableExtra("base_data");
            // handleCommunications matches product codes against this list.
            deviceList = (List<DevicesResponse.Device>) getIntent().getSerializableExtra("base_list");
            wifiNewType = intent.getBooleanExtra("wifi_new_type", false);

            initView();
            fetchCommunications();
        }

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492937;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        // Type 2 gets its own action bar layout, and every other type shares the second one.
        if (applianceType == 2) {
            return 2131493306;
        }
        return 2131493305;
    }

    /**
     * Routes exactly as onBackPressed does, except that the V1 case without wifiNewType falls back
     * to the base navigateBack.
     */
    @Override
    protected void navigateBack() {
        EoliaApplication aplication = EoliaApplication.getInstance();
        SetupController controller = SetupController.getInstance(this);
        switch (controller.connectType) {
            case FixedWifiV1_141:
            case FixedWifiV1_121:
                if (wifiNewType) {
                    aplication.findActivity(WifiConnectConfirmActivity.class.getSimpleName());
                    return;
                } else {
                    super.navigateBack();
                    return;
                }
            case FixedWifiV2_311:
            case Ble_306:
                aplication.findActivity(WifiScanConnectionPreparationActivity.class.getSimpleName());
                return;
        }
    }
}
