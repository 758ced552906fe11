/*
 * Lets the user enter the password for a Wi-Fi network passed in as a WifiData extra and hands the
 * SSID, password and encryption to SetupController.connectWifi. If the network's encryption
 * mentions TKIP, a SETUP_309 result dialog is shown as soon as the screen is created. An empty
 * password never reaches the controller; it turns the input container red and shows the error
 * text. A toggle switches the password between masked and plain text and keeps the cursor where it
 * was.
 */
package com.zennolor.SmartRAC.activity.wificonnect.v2;

import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.setup2.SetupController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.iotmodel.WifiData;
import com.zennolor.SmartRAC.model.iotmodel.WifiShareData;

import wifi.setup.dialog.WifiSetupResultDialog;

import logging.Logger;

public class WifiPasswordInputV2Activity extends BaseWifiConnectV2Activity {

    private static final String logTag3 = WifiPasswordInputV2Activity.class.getSimpleName();

    /**
     * Starts masked; each toggle tap flips this flag, then the icon and transformation method are
     * set to match it.
     */
    boolean passwordVisible = false;
    EditText passwordInput;
    TextView ssidText;
    TextView errorText;
    ImageView showPasswordToggle;
    LinearLayout passwordContainer;

    @Override
    protected int getBaseLayoutId() {
        Logger.log(logTag3, "getBaseLayoutId");
        return R.layout.activity_wifi_device_password;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppUtils.restartAppIfNeeded(this)) return;

        View rootLayout = findViewById(R.id.layout_password_input_root);
        // Tapping anywhere on the root layout hides the soft keyboard.
        rootLayout.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                InputMethodManager imm = (InputMethodManager) WifiPasswordInputV2Activity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        // May be null when the extra is absent. The SSID label then stays as laid out, and
        // connectWifi does nothing.
        WifiData wifiData = (WifiData) getIntent().getSerializableExtra("WIFI_DATA");

        if (wifiData != null) {
            String encryption = wifiData.encryption;
            // A plain substring test, so any encryption string containing "TKIP", such as one
            // listing several ciphers, triggers the dialog.
            if (encryption != null && encryption.contains("TKIP")) {
                WifiShareData shareData = new WifiShareData();
                shareData.encryption = wifiData.encryption;
                shareData.ssid = wifiData.ssid;
                WifiSetupResultDialog.show(this, shareData, "SETUP_309");
            }
        }
        showPasswordToggle = findViewById(R.id.imageViewShowHidePassword);
        errorText = findViewById(R.id.tv_error);
        passwordContainer = findViewById(R.id.cNotInput);
        passwordInput = findViewById(R.id.editTextPassword);
        ssidText = findViewById(R.id.tv_ssid_input_password_v2);
        if (wifiData != null) {
            ssidText.setText(wifiData.ssid);
        }

        View backButton = findViewById(R.id.back_button);
        backButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });

        View nextButton = findViewById(R.id.next_button);
        nextButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                String password = passwordInput.getText().toString();
                // StringUtils.isNotEmpty gates the connect. Success also restores the normal
                // border and hides any earlier error, so a fixed input clears the red state.
                if (StringUtils.isNotEmpty(password)) {
                    passwordContainer.setBackgroundResource(R.drawable.custom_container_no_border);
                    errorText.setVisibility(View.GONE);
                    connectWifi(wifiData, password);
                } else {
                    passwordContainer.setBackgroundResource(R.drawable.container_rect_r);
                    errorText.setVisibility(View.VISIBLE);
                }
            }
        });

        showPasswordToggle.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                passwordVisible = !passwordVisible;

                // The cursor position is read before the swap, because changing the transformation
                // method can reset the selection; it is restored afterwards.
                int cursorStartPosition = passwordInput.getSelectionStart();
                if (passwordVisible) {
                    showPasswordToggle.setImageResource(R.drawable.hide_password);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    showPasswordToggle.setImageResource(R.drawable.show_password);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(cursorStartPosition);
            }
        });
    }

    /**
     * Passes the SSID and encryption from the WifiData, the typed password, and null as the fourth
     * argument to SetupController.connectWifi.
     */
    private void connectWifi(WifiData wifiData, String password) {
        String method = "connectWiFi";

        Logger.log(logTag3, method + " START");

        if (wifiData != null) {
            SetupController connectionManager = SetupController.getInstance(this);
            connectionManager.connectWifi(wifiData.ssid, password, wifiData.encryption, null);
        }

        Logger.log(logTag3, method + " END");
    }
}
