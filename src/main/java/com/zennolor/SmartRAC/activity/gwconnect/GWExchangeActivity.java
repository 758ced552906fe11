/*
 * Screen for replacing a registered gateway with a new one. The old gateway's product id comes
 * from the launching intent, and the user enters the new id in two five-character parts, a
 * password twice and a name. registerGW validates every field, shows messages under the failing
 * ones and, when all pass, joins the parts into the new id and starts a GWExchangeTask through
 * exchangeGW. Server field errors come back through httpsErrorShow, and both the back key and the
 * header back action lead to the device list.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.TimeFormat;
import app.constants.ServiceConfig;
import app.dialog.SetupStepOneDialog;
import app.dialog.SetupStepTwoDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.model.request.GWExchangeRequest;

import net.TaskRunner;

import logging.Logger;

public class GWExchangeActivity extends BaseActivity {
    private final static String TAG = GWExchangeActivity.class.getSimpleName();

    EditText gwIdPart1Input;
    EditText gwIdPart2Input;

    EditText passwordInput;
    EditText passwordConfirmInput;
    EditText gwNameInput;

    Button submitButton;

    ImageView helpIcon;
    ImageView infoIcon;

    TextView gwIdErrorView;
    TextView passwordErrorView;
    TextView nameErrorView;

    /**
     * Product id of the gateway being replaced, copied into every exchange request; null if the
     * launching intent lacked the extra.
     */
    String before_gw_product_id;

    /**
     * The code is the entry point for this activity.
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // If a restart is triggered, setup stops before the extra is read or any view is bound.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        setHeaderTitle(getString(2131821130));

        Intent intent = getIntent();
        before_gw_product_id = intent.getStringExtra("INTENT_GW_PRODUCT_ID");

        initView();

        Logger.log(TAG, "onCreate END");
    }


    @Override
    protected void navigateBack() {
        // Back opens a new device list screen and finishes this one instead of returning to
        // whatever screen came before.
        Intent intent = new Intent(GWExchangeActivity.this, MyDeviceActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * This method is called when button is tapped of hardware.
     *
     */
    @Override
    public void onBackPressed() {
        // 端末の戻るボタンはアクションバーの戻るボタン操作を行う。
        navigateBack();
    }

    /**
     * ゲートウェイ交換処理を実行する。
     *
     */
    final void exchangeGW(final Context context, final GWExchangeRequest request, final String gwProductId) {
        Logger.log(TAG, "exchangeGW START");
        // The activity is both progress and request context. The task keeps the context, request
        // and new id so ExchangeRetryListener can repeat the exact call.
        final GWExchangeTask task = new GWExchangeTask(this, context, context, request, gwProductId);

        TaskRunner.execute(task, request);
        Logger.log(TAG, "exchangeGW END");
    }

    /**
     * 入力チェックのエラー表示を初期化する。 GWIDエラー表示を初期化する。 送信パスワード、確認用パスワードのエラー表示を初期化する。
     * ゲートウェイ名エラー表示を初期化する。
     */
    private void clearErrorViews() {
        Logger.log(TAG, "initErrorView START");
        nameErrorView.setVisibility(View.INVISIBLE);
        passwordErrorView.setVisibility(View.INVISIBLE);
        // Hiding with INVISIBLE rather than GONE leaves the layout unchanged between attempts.
        gwIdErrorView.setVisibility(View.INVISIBLE);
        Logger.log(TAG, "initErrorView END");
    }

    /**
     * 画面表示の初期化
     */
    private void initView() {

        Logger.log(TAG, "initView START");

        gwIdPart1Input = this.findViewById(R.id.gw_exchange_id1);
        gwIdPart2Input = this.findViewById(R.id.gw_exchange_id2);
        passwordInput = this.findViewById(2131296656);
        passwordConfirmInput = this.findViewById(2131296657);
        gwNameInput = this.findViewById(2131296655);
        submitButton = this.findViewById(R.id.button_gw_exchange_submit);
        helpIcon = this.findViewById(2131296848);
        infoIcon = this.findViewById(2131296829);

        gwIdErrorView = this.findViewById(2131297755);
        passwordErrorView = this.findViewById(2131297826);
        nameErrorView = this.findViewById(2131297811);

        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Old messages are hidden first so only this attempt's errors stay on screen.
                clearErrorViews();
                registerGW();
            }
        });

        // The info icon opens the step one setup dialog and the help icon the step two dialog;
        // neither touches the form.
        infoIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                new SetupStepOneDialog().show(getFragmentManager(), null);
            }
        });

        helpIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                new SetupStepTwoDialog().show(getFragmentManager(), null);
            }
        });

        Logger.log(TAG, "initView END");
    }

    /**
     * 登録する内容の入力をチェックし、全て正しい場合ゲートウェイ登録処理を呼び出す。
     */
    private void registerGW() {

        Logger.log(TAG, "registerGW START");

        String part1 = gwIdPart1Input.getText().toString();
        String part2 = gwIdPart2Input.getText().toString();

        boolean hasError = false;

        // This helper is used only to validate the first id part below.
        TimeFormat jt = new TimeFormat();

        // An empty part gives the missing-id message; the length and format checks run only when
        // both parts are filled.
        if (part1.isEmpty() || part2.isEmpty()) {
            gwIdErrorView.setText(getString(2131821190));
            gwIdErrorView.setVisibility(View.VISIBLE);
            hasError = true;
        } else {
            // Both parts must be exactly 5 characters and the first must also pass isValidTime;
            // the second part gets no content check. For example "12345" with "6789" fails on the
            // second part's length.
            if (part1.length() != 5 || part2.length() != 5 || !jt.isValidTime(part1)) {
                gwIdErrorView.setText(getString(2131821191));
                gwIdErrorView.setVisibility(View.VISIBLE);
                hasError = true;
            }
        }

        String password = passwordInput.getText().toString();
        String passwordConfirm = passwordConfirmInput.getText().toString();

        // Here the password is required even when both fields are blank. Only the first failing
        // rule is shown: empty, under 4 characters, empty confirmation, then mismatch.
        if (password.isEmpty()) {
            passwordErrorView.setText(getString(2131821193));
            passwordErrorView.setVisibility(View.VISIBLE);
            hasError = true;
        } else if (password.length() < 4) {
            passwordErrorView.setText(getString(2131821194));
            passwordErrorView.setVisibility(View.VISIBLE);
            hasError = true;
        } else if (passwordConfirm.isEmpty()) {
            passwordErrorView.setText(getString(2131821195));
            passwordErrorView.setVisibility(View.VISIBLE);
            hasError = true;
        } else if (!password.equals(passwordConfirm)) {
            passwordErrorView.setText(getString(2131821197));
            passwordErrorView.setVisibility(View.VISIBLE);
            hasError = true;
        }

        // Checked apart from the other fields, so the id, password and name messages can all
        // appear after one tap.
        String name = gwNameInput.getText().toString();
        if (name.isEmpty()) {
            nameErrorView.setText(getString(2131821192));
            nameErrorView.setVisibility(View.VISIBLE);
            hasError = true;
        }

        // Any failure sends the error screen view and returns before a request is built.
        if (hasError) {
            sendErrorScreenView();
            return;
        } else {
            // The new id is the two parts joined with no separator, e.g. "12345" and "67890" give
            // "1234567890".
            String gw_product_id = gwIdPart1Input.getText().toString() + gwIdPart2Input.getText().toString();

            GWExchangeRequest request = new GWExchangeRequest();
            request.gw_password = passwordInput.getText().toString();
            request.gw_name = gwNameInput.getText().toString();
            // The old id travels in the request body, while the new id is handed to the task
            // separately.
            request.before_gw_product_id = before_gw_product_id;

            exchangeGW(this, request, gw_product_id);
        }

        Logger.log(TAG, "registerGW END");
    }


    /**
     * エラー画面の画面遷移を送信する。
     */
    private void sendErrorScreenView() {
        Logger.log(TAG, "sendScreenViewBuilder START");

        // Used for both local validation failures and server errors, so both count as the same
        // error screen view.
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.ERROR_001.getTitle());

        Logger.log(TAG, "sendScreenViewBuilder END");
    }

    /**
     * サービス側でエラーが発生した場合のエラーメッセージを表示する。
     *
     */
    public void httpsErrorShow(String errorCode, String errorMessage) {
        Logger.log(TAG, "httpsErrorShow START");

        // エラー画面の画面遷移を送信する。
        sendErrorScreenView();

        // Each mapped code marks the field it concerns; an unmatched code sends only the analytics
        // view and shows no message.
        switch (errorCode) {
            case "E-21291-04201":
            case "E-21291-04204":
                gwIdErrorView.setText(errorMessage);
                gwIdErrorView.setVisibility(View.VISIBLE);
                break;
            case "E-21291-04202":
            case "E-21291-04205":
                passwordErrorView.setText(errorMessage);
                passwordErrorView.setVisibility(View.VISIBLE);
                break;
            case "E-21291-04203":
                nameErrorView.setText(errorMessage);
                nameErrorView.setVisibility(View.VISIBLE);
                break;
        }

        Logger.log(TAG, "httpsErrorShow END");
    }

    /**
     * get the base layout id
     *
     * @return int base layout id
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492927;
    }

    /**
     * Set custom action bar layout used.
     *
     * @return the layout id of action bar layout
     */
    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return 2131493305;
    }
}
