/*
 * Collects a product code and an optional serial number, then forwards them to the next device
 * setup screen. onCreate reads applianceType from the intent. For 2 it also reads a
 * DevicesDetailResponse; otherwise it reads an ApLaundryInfoModel, a nickname, the wifi_new_type
 * flag and a code list. initView fills the views from those fields. The code is picked by opening
 * GWProductCodeChoiceActivity with request 1211, and onActivityResult writes the returned code
 * into productCodeView. The register button validates the inputs, copies them into the model and
 * navigates according to applianceType and wifiNewType.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiDeviceInstructionsActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiMyDeviceLoginActivity;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;
import com.zennolor.SmartRAC.model.response.CommunicationsResponse;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;

import app.constants.ServiceConfig;

import java.util.ArrayList;

import logging.Logger;

import app.auth.AppUtils;
import app.auth.StringUtils;

/**
 * The class <code>GWProductCodeMakeActivity</code> is used to make the
 * product code, and jump to the wi-fi settings activities.
 *
 */
public class GWProductCodeMakeActivity extends BaseActivity {

    private static final String TAG = GWProductCodeMakeActivity.class.getSimpleName();

    /**
     * Shown when register finds no product code; hidden again after a successful check or a
     * returned choice.
     */
    private TextView productCodeError;
    /**
     * Its displayed text, not the productCode field, is what register validates and saves.
     */
    private TextView productCodeView;

    private TextView nickNameView;

    private EditText serialInput;
    private TextView serialError;
    /**
     * Model for the non-2 path; onCreate replaces a missing one with a new instance so register
     * can write into it.
     */
    private ApLaundryInfoModel laundryInfo;
    /**
     * Initial code taken from the intent model; it is sent to the choice page as its preset.
     */
    private String productCode;
    private String nickName;
    /**
     * Read from "wifi_new_type"; on the non-2 path it decides between StartupNavigator and the
     * instructions screen.
     */
    private boolean wifiNewType;


    /**
     * Passed through unchanged to the choice page as "base_datasource".
     */
    private ArrayList<CommunicationsResponse.Item> dataSourceList;
    /**
     * Type-2 model; onCreate replaces a missing one with an empty instance so register can fill
     * it.
     */
    DevicesDetailResponse deviceDetail;
    public int applianceType = 1;


    /**
     * This method gets the views and sets the onClickListeners
     */
    private void initView() {
        String METHOD_NAME = "initView";
        Logger.log(TAG, METHOD_NAME + " START");
        productCodeView = (TextView) findViewById(R.id.tv_sub_title_screen_select_content);
        productCodeError = (TextView) findViewById(R.id.tv_screen_select_product_code_error);
        nickNameView = (TextView) findViewById(R.id.tv_screen_select_nickname);
        // Without a nickname the placeholder string is shown instead.
        if (StringUtils.isNotEmpty(nickName)) {
            nickNameView.setText(nickName);
        } else {
            nickNameView.setText(getString(R.string.unadded_text));
        }

        serialInput = (EditText) findViewById(R.id.et_serial_number);
        serialError = (TextView) findViewById(R.id.tv_serial_number_error);

        findViewById(R.id.btn_sub_title_screen_select).setOnClickListener(new View.OnClickListener() {
            /**
             * Opens the product code choice page
             */
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GWProductCodeMakeActivity.this, GWProductCodeChoiceActivity.class);
                // A non-empty preset makes the choice page skip its server fetch on the type-2
                // path.
                intent.putExtra("CHOOSE_PRODUCT_CODE", productCode);
                intent.putExtra("INTENT_APPLIANCE_TYPE", applianceType);
                intent.putExtra("base_datasource", dataSourceList);
                // Request code 1211 is the only one onActivityResult acts on.
                startActivityForResult(intent, 1211);
            }
        });
        // An empty code leaves the layout's default text in the view.
        if (StringUtils.isNotEmpty(productCode)) {
            productCodeView.setText(productCode);
        }

        // Register button click event listener
        findViewById(R.id.btn_wifi_register).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean check = false;
                // Both checks run before returning, so both error labels can appear at once.
                if (StringUtils.isEmpty(productCodeView.getText().toString())) {
                    check = true;
                    productCodeError.setVisibility(View.VISIBLE);
                }
                // The serial number is optional; a non-empty value must be 1 to 12 ASCII letters
                // or digits. For example, "AB12CD" passes, "AB-12" fails on the hyphen, and any
                // 13-character value fails on length.
                if (StringUtils.isNotEmpty(serialInput.getText().toString())) {
                    if (!serialInput.getText().toString().matches("[a-zA-Z0-9]{0,12}")) {
                        check = true;
                        serialError.setVisibility(View.VISIBLE);
                    }
                }
                // On any failure, ERROR_001 screen analytics is sent and no navigation happens.
                if (check) {
                    AppUtils.sendScreenAnalytics(GWProductCodeMakeActivity.this, ServiceConfig.ScreenRegistry.ERROR_001.getTitle());
                    return;
                }
                // INVISIBLE rather than GONE keeps the labels' space, so the layout does not
                // shift.
                serialError.setVisibility(View.INVISIBLE);
                productCodeError.setVisibility(View.INVISIBLE);

                if (applianceType == 2) {
                    // Init device detail and go to the device login page
                    deviceDetail.serialNumber = serialInput.getText().toString();
                    deviceDetail.productCode = productCodeView.getText().toString();
                    // The status is written into the model and also passed as the separate
                    // "dataSourceRepairStatus" extra.
                    deviceDetail.repairStatus = "repaired";
                    Intent intent = new Intent(GWProductCodeMakeActivity.this, WifiMyDeviceLoginActivity.class);
                    intent.putExtra("dataSource", deviceDetail);
                    intent.putExtra("dataSourceRepairStatus", "repaired");
                    startActivity(intent);
                } else {
                    // Init data and go to next activity depending on flag to different screen
                    laundryInfo.partId = productCodeView.getText().toString();
                    laundryInfo.serialNumber = serialInput.getText().toString();
                    // The new type hands the filled model to
                    // StartupNavigator.updateWifiInfoFromPage with the status "repaired" instead
                    // of starting an activity here.
                    if (wifiNewType) {
                        StartupNavigator.updateWifiInfoFromPage(GWProductCodeMakeActivity.this, laundryInfo, null, true, null, "repaired");
                    } else {
                        Intent intent = new Intent(GWProductCodeMakeActivity.this, WifiDeviceInstructionsActivity.class);
                        laundryInfo.repairStatus = "repaired";
                        intent.putExtra("dataSource", laundryInfo);
                        intent.putExtra("dataSourceRepairStatus", "repaired");
                        startActivity(intent);
                    }
                }
            }
        });
        Logger.log(TAG, METHOD_NAME + " END");
    }

    /**
     * Triggered when the product code made activity result is received
     * @param requestCode  Request code specified when starting activity
     * @param resultCode   Result code from activity
     * @param data         Intent containing response data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	String METHOD_NAME = "onActivityResult";
        Logger.log(TAG, METHOD_NAME + " START");
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for request 1211 updates the code; any other result keeps the current
        // text.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1211){
				/*parse result data*/
                if (applianceType == 2) {
                    // Type 2 reads the plain code extra; other types read the serialized item.
                    // Both are set by the choice page's confirm button.
                    String chooseProductCode = data.getStringExtra("CHOOSE_PRODUCT_CODE");
                    productCodeError.setVisibility(View.INVISIBLE);
                    productCodeView.setText(chooseProductCode);
                } else {
                    GWProductCodeChoiceActivity.ProductCodeItem item = (GWProductCodeChoiceActivity.ProductCodeItem)data.getSerializableExtra("chooseObject");
                    productCodeError.setVisibility(View.INVISIBLE);
                    productCodeView.setText(item.productCode);
                }
            }
        }
        Logger.log(TAG, METHOD_NAME + " END");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    /**
     * Create the activity
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	String METHOD_NAME = "onCreate";
        Logger.log(TAG, METHOD_NAME + " START");
        // Read before super.onCreate so applianceType is already set when the base class runs.
        applianceType = getIntent().getIntExtra("INTENT_APPLIANCE_TYPE", 1);

        super.onCreate(savedInstanceState);
        // If restart App then return
        if (AppUtils.restartAppIfNeeded(this)) {
            // When a restart is triggered, no models or views are set up.
            return;
        }
        if (applianceType == 2) {
            setHeaderTitle(R.drawable.sub_title_wifi_search_contact_password);
            // The same key carries a different model type on each path.
            deviceDetail= (DevicesDetailResponse) getIntent().getSerializableExtra("base_datasource");
            if (deviceDetail != null) {
                nickName = deviceDetail.nickName;
                productCode = deviceDetail.productCode;
            } else {
                deviceDetail = new DevicesDetailResponse();
            }
            initView();
        } else {
            setHeaderTitle(R.drawable.laundry_service);
            Intent intent = getIntent();
            laundryInfo = (ApLaundryInfoModel) intent.getSerializableExtra("base_datasource");
            nickName = intent.getStringExtra("nick_name");
            wifiNewType = intent.getBooleanExtra("wifi_new_type",false);
            dataSourceList = (ArrayList<CommunicationsResponse.Item>) intent.getSerializableExtra("base_list");
            // A model whose partId is empty is kept as it is, while productCode stays unset.
            if (laundryInfo != null && StringUtils.isNotEmpty(laundryInfo.partId)) {
                productCode = laundryInfo.partId;
            } else if (laundryInfo == null) {
                laundryInfo = new ApLaundryInfoModel();
            }
            initView();
        }
        Logger.log(TAG, METHOD_NAME + " END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return R.layout.activity_gwac_product_code_make_with_title;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        // Same action bar rule as the choice page: type 2 gets the gateway-connect layout.
        if (applianceType == 2) {
            return R.layout.action_bar_title_activity_gw_connect;
        }
        return R.layout.action_bar_title_activity_wifi_device_home;
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }
}
