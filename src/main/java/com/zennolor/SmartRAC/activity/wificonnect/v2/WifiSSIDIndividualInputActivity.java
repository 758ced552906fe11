/*
 * Lets the user type an SSID and password by hand and starts the connection. The next button
 * checks that both fields are filled in, marking each empty field with an error background and
 * hint text. Only when both pass does it ask SetupController for the SSID's security type. That
 * answer comes back through the public onEncryptionSelected. It either shows the setup result
 * dialog for TKIP types or connects with the reported type, using WPA when the lookup fails. The
 * ssid and password fields keep the values captured at click time so that this later callback can
 * use them.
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

import app.auth.AppUtils;
import app.auth.StringUtils;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.iotmodel.WifiShareData;

import app.setup2.SetupController;

import wifi.setup.dialog.WifiSetupResultDialog;

import app.api2.DebouncedClickListener;

import logging.Logger;

/**
 * 将Wi-FiのSSIDを手動で入力する場合のUI対応を行う活動クラス
 */
public class WifiSSIDIndividualInputActivity extends BaseWifiConnectV2Activity {
    /** パスワ—ドの表示/非表示アイコン */
    ImageView passwordToggleIcon;
    /** パスワ—ドの入力項目エラー表示用テキストビュー */
    TextView passwordErrorText;
    /** パスワード入力項目 */
    EditText passwordInput;
    /** パスワード入力用のレイアウト */
    LinearLayout passwordLayout;
    /** SSID入力項目 */
    EditText ssidInput;
    /** SSID入力項目エラー表示用テキストビュー */
    TextView ssidErrorText;
    /** パスワードを表示しているかどうか */
    boolean passwordVisible;
    /** 入力されたパスワード */
    String password;
    /** 個別入力されたSSID */
    String ssid;

    private static final String TAG = WifiSSIDIndividualInputActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the restart check so the flag always starts masked, matching the password
        // field's initial hidden state.
        passwordVisible = false;
        if (AppUtils.restartAppIfNeeded(this)) { return; }

        // Tapping the scrolling background hides the soft keyboard.
        findViewById(R.id.ll_sudo_scroll).setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                /** キーボードを閉じる */
                InputMethodManager inputMethodManager=(InputMethodManager) WifiSSIDIndividualInputActivity.this
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
            }
        });

        passwordToggleIcon= findViewById(R.id.password_toggle_icon);
        passwordErrorText= findViewById(R.id.password_error_hint);
        passwordLayout = findViewById(R.id.password_layout);
        passwordInput= findViewById(R.id.password_text);
        ssidInput= findViewById(R.id.wrk_ssid_txt);
        ssidErrorText =findViewById(R.id.pwd_input_ssid_error_hint);
        View resetV =findViewById(R.id.reset_btn);
        // Reset just closes the screen; nothing typed is saved.
        resetV.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                finish();
            }
        });
        View clickBtn =findViewById(2131296411);
        clickBtn.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                /** 次へ（接続する）ボタン押下*/
                ssid = ssidInput.getText().toString();
                // Collects both checks instead of returning at the first failure, so one press
                // shows errors for both fields.
                boolean valid = true;
                if (!StringUtils.isNotEmpty(ssid)) {
                    valid = false;
                    // The error and normal backgrounds are set in both branches, so a field that
                    // was fixed loses its earlier error marking.
                    ssidInput.setBackgroundResource(2131231031);
                    ssidErrorText.setVisibility(View.VISIBLE);
                } else {
                    ssidInput.setBackgroundResource(2131231030);
                    ssidErrorText.setVisibility(View.GONE);
                }
                // Stored in the field, not a local, because onEncryptionSelected reads it after
                // the asynchronous lookup.
                password = passwordInput.getText().toString();

                /** パスワードの入力チェック */
                if (!StringUtils.isNotEmpty(password)) {
                    valid= false;
                    passwordLayout.setBackgroundResource(2131231031);
                    passwordErrorText.setVisibility(View.VISIBLE);
                } else {
                    passwordLayout.setBackgroundResource(2131231030);
                    passwordErrorText.setVisibility(View.GONE);
                }
                if (valid) {
                    // Nothing more happens here; the connection continues when
                    // onEncryptionSelected is called with the lookup result.
                    getSecurityType(ssid);
                }
            }
        });

        passwordToggleIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                /** パスワードの表示/非表示を切り替える */
                passwordVisible=!passwordVisible;
                // Swapping the transformation method can move the cursor, so its position is saved
                // and restored afterwards.
                int selEnd = passwordInput.getSelectionStart();
                if(passwordVisible){
                    passwordToggleIcon.setImageResource(2131624283);
                    passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else{
                    passwordToggleIcon.setImageResource(2131624282);
                    passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
                passwordInput.setSelection(selEnd);

            }
        });


    }

    /**
     * 指定したSSIDの暗号化タイプを取得します。
     *
     * @param ssid SSID文字列
     */
    private void getSecurityType(String ssid) {
        Logger.debug(TAG, "getSecurityType START");
        /** 暗号化を取得する */
        SetupController setupController=SetupController.getInstance(WifiSSIDIndividualInputActivity.this);
        // No value is returned here; the result arrives through onEncryptionSelected.
        setupController.fetchSecurityType(ssid);
        Logger.debug(TAG, "getSecurityType END");
    }

    /**
     * SSIDとパスワードを使ってWi-Fiアクセスポイントに接続します。
     *
     * @param ssid SSID文字列
     * @param password パスワード文字列
     * @param type 暗号タイプ文字列
     */
    private void connectWifi(String ssid, String password, String type){
        Logger.debug(TAG, "connectWiFi START");
        SetupController setupController=SetupController.getInstance(WifiSSIDIndividualInputActivity.this);
        setupController.connectWifi(ssid, password, type, null);
        Logger.debug(TAG, "connectWiFi END");
    }

    /**
     * 入力されたSSIDに対応する暗号化タイプの取得結果を処理します。
     */
    public void onEncryptionSelected(boolean success, String type) {
        // Uses the ssid and password captured by the last valid press of the next button.
        if (success) {
            // Any type string that contains "TKIP" anywhere goes to the setup result dialog, with
            // the SSID, password and type packed into WifiShareData, instead of connecting
            // directly.
            if (type.contains("TKIP")) {
                WifiShareData data=new WifiShareData();
                data.encryption = type;
                data.password = password;
                data.ssid = ssid;
                WifiSetupResultDialog.show(this, data, "SETUP_310");
            } else {
                // Other types are passed to the connection unchanged.
                connectWifi(ssid, password, type);
            }
        } else {
            /** 暗号化タイプを取得できない場合は、WPAにする */
            connectWifi(ssid, password, "WPA");
        }
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.debug(TAG, "getBaseLayoutId");
        return 2131493024;
    }
}
