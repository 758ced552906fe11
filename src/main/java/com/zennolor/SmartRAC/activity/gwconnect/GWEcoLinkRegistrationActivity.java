/*
 * Shows the registration result for one air conditioner, read from intent extras, and routes the
 * user onward from it. The INTENT_DEVICE_STATUS flag chooses the branch in every handler. A
 * registered device shows its nickname, and both controls lead to the main screen, the second only
 * after a confirmation dialog. An unregistered device shows its product code or a fixed fallback
 * text, and leads either to the finish screen or to a login or repair-confirm flow. The fields
 * that onCreate fills in are read later, at click time, by the listeners that initView sets up.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiDeviceFinishActivity;
import com.zennolor.SmartRAC.activity.wificonnect.WifiMyDeviceLoginActivity;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;

import app.dialog.ProgressDialogFragment;

import app.api2.DebouncedClickListener;

import app.api2.StartupNavigator;

import logging.Logger;

/**
 * ECOLINK登録画面
 */
public class GWEcoLinkRegistrationActivity extends BaseActivity {
    private static final String TAG = GWEcoLinkRegistrationActivity.class.getSimpleName();

    TextView deviceNameView;
    TextView statusText;
    String productCode;
    String nickName;
    String applianceId;

    /**
     * Boxed, but set from getBooleanExtra with a default of false, so it is non-null once onCreate
     * gets past the restart check.
     */
    Boolean deviceRegistered;

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492924;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;
        setHeaderTitle(2131624029);
        setBackButtonVisible(false);

        // initView only binds views and attaches listeners. The listeners read productCode,
        // applianceId and deviceRegistered only when clicked, so the extras can be read after it.
        initView();

        productCode = getIntent().getStringExtra("INTENT_PRODUCT_CODE");
        nickName = getIntent().getStringExtra("INTENT_NICK_NAME");
        applianceId = getIntent().getStringExtra("INTENT_APPLIANCE_ID");
        // A missing extra counts as not registered.
        deviceRegistered = getIntent().getBooleanExtra("INTENT_DEVICE_STATUS", false);

        // A registered device shows its nickname. Otherwise the product code is shown, and both a
        // null and an empty product code fall back to the fixed text resource.
        if (deviceRegistered) {
            statusText.setText(getString(2131821178));
            deviceNameView.setText(nickName);
        } else {
            statusText.setText(getString(2131821166));
            if (productCode != null && !"".equals(productCode)) {
                deviceNameView.setText(productCode);
            } else {
                deviceNameView.setText(getString(2131821200));
            }

        }

        Logger.log(TAG, "onCreate END");
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return 2131493306;
    }

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();
    }

    private void initView() {
        Logger.log(TAG, "initView START");
        deviceNameView = (TextView) findViewById(R.id.device_name);
        statusText = (TextView) findViewById(R.id.device_status);
        Button nextUseBtn = findViewById(R.id.next_to_use_button);


        // A registered device goes straight to the main screen. An unregistered one opens the
        // finish screen with next_page set to next_main and INTENT_GW_AIRCON set to true.
        nextUseBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                if (deviceRegistered) {
                    StartupNavigator.openMain(GWEcoLinkRegistrationActivity.this);
                } else {
                    Intent intent = new Intent(GWEcoLinkRegistrationActivity.this, WifiDeviceFinishActivity.class);
                    intent.putExtra("next_page", "next_main");
                    intent.putExtra("INTENT_GW_AIRCON", true);
                    startActivity(intent);
                }

            }
        });

        final LinearLayout loginToMypageLayout = findViewById(R.id.login_to_mypage_layout);
        // There are three outcomes: a registered device gets the confirmation dialog; an
        // unregistered device with a product code opens the login screen with a built device
        // record; one without a code opens the repair confirm screen.
        loginToMypageLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                if (deviceRegistered) {
                    showConfirmDialog();
                } else {
                    if (productCode != null && !"".equals(productCode)) {
                        DevicesDetailResponse deviceInfo = new DevicesDetailResponse();
                        deviceInfo.applianceId = applianceId;
                        deviceInfo.productCode = productCode;
                        deviceInfo.nickName = nickName;
                        // Type 2 is the same value passed as INTENT_APPLIANCE_TYPE in the branch
                        // without a product code.
                        deviceInfo.applianceType = 2;
                        Intent intent = new Intent(GWEcoLinkRegistrationActivity.this, WifiMyDeviceLoginActivity.class);
                        // The record is filled only from intent extras here, not fetched from the
                        // server.
                        intent.putExtra("dataSource", deviceInfo);
                        startActivity(intent);
                    } else {
                        // アプライアンスIDを使って次の画面を開く
                        Intent intent = new Intent(GWEcoLinkRegistrationActivity.this, GWRepairConfirmActivity.class);
                        // Without a product code, only the appliance ID and type 2 are passed on.
                        intent.putExtra("INTENT_APPLIANCE_ID", applianceId);
                        intent.putExtra("INTENT_APPLIANCE_TYPE", 2);
                        startActivity(intent);
                    }
                }
            }
        });
        Logger.log(TAG, "initView END");
    }

    /**
     * Shows ProgressDialogFragment as a confirmation, with its text passed under the "type"
     * argument key. A positive answer opens the main screen, and a negative one does nothing here.
     */
    private void showConfirmDialog() {
        // プログレスダイアログ表示
        final ProgressDialogFragment dialog = new ProgressDialogFragment();

        // ProgressDialogFragmentに渡されたテキストの表示
        Bundle args = new Bundle();
        args.putString("type", getString(2131821723));
        dialog.setArguments(args);

        // FragmentManagerの取得
        FragmentManager manager = getFragmentManager();

        // ダイアログの表示
        dialog.show(manager, null);
        // The listener is attached after show(); only a positive result acts.
        dialog.setResultListener(new ProgressDialogFragment.ResultListener() {
            @Override
            public void onResult(boolean positive) {
                if (positive) {
                    StartupNavigator.openMain(GWEcoLinkRegistrationActivity.this);
                }
            }
        });
    }

} // End of class
