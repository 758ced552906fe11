/*
 * Screen for editing a registered gateway's name and, optionally, its password. onCreate reads the
 * product id and current name from the launching intent, and initView binds the views and click
 * handlers. Submitting first clears old error labels; changeGW then validates the fields and, if
 * all pass, builds a GWUpdateRequest and hands it to updateGW, which runs a GWUpdateTask.
 * Server-side field errors come back through httpsErrorShow, and cancel returns to the device
 * list.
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
import app.constants.ServiceConfig;
import app.dialog.SetupStepTwoDialog;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.model.request.GWUpdateRequest;

import net.TaskRunner;

import logging.Logger;

public class GWEditActivity extends BaseActivity {

    private final static String TAG = GWEditActivity.class.getSimpleName();

    // GW製品ID
    String gwProductId;

    Button submitButton;
    Button cancelButton;
    EditText passwordInput;
    EditText passwordConfirmInput;
    EditText gwNameInput;
    TextView passwordErrorView;
    TextView nameErrorView;
    ImageView helpIcon;
    /**
     * Name passed in by the caller; when non-null it pre-fills the name field, so initView must
     * run after this is read.
     */
    String initialGwName;

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);

        // When a restart is triggered, setup stops here, so no extras are read and no views or
        // handlers are bound.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        setHeaderTitle(getString(2131821128));

        setBackButtonVisible(false);

        // Null if the caller set no such extra; this id is sent with every update and with any
        // retry of it.
        gwProductId = getIntent().getStringExtra("INTENT_GW_PRODUCT_ID");

        initialGwName = getIntent().getStringExtra("INTENT_GW_NAME");

        // Must come after initialGwName is assigned, because initView uses that value to fill the
        // name field.
        initView();

        Logger.log(TAG, "onCreate END");

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void navigateBack() {
        super.navigateBack();
    }

    /**
     * get the base layout id
     *
     * @return int base layout id
     */
    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        return 2131492926;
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

    /**
     * 再設定ボタン（更新ボタン）押下時の処理を行う。. 入力値の妥当性チェック及び更新系Webサービスの呼び出しを実施する。
     */
    private void changeGW() {
        Logger.log(TAG, "changeGW START");

        boolean hasError = false;

        String password = passwordInput.getText().toString();
        String passwordConfirm = passwordConfirmInput.getText().toString();
        // The password rules run only if at least one of the two fields is filled. With both left
        // blank the block is skipped, so a request can go out with an empty password.
        if (!(password.isEmpty() && passwordConfirm.isEmpty())) {

            // Only the first failing rule sets the message, in this order: empty, shorter than 4
            // characters, empty confirmation, mismatch. For example "abc" with an empty
            // confirmation reports the length rule, not the missing confirmation.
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
        }

        // The name is checked on its own, so a single tap can show both the password and the name
        // message.
        String name = gwNameInput.getText().toString();
        if (name.isEmpty()) {
            nameErrorView.setText(getString(2131821192));
            nameErrorView.setVisibility(View.VISIBLE);
            hasError = true;
        }

        // Any failure sends the error screen view and returns early, so no request is built and
        // the end log line is skipped.
        if (hasError) {
            sendErrorScreenView();
            return;
        } else {
            GWUpdateRequest request = new GWUpdateRequest();
            request.gw_password = passwordInput.getText().toString();
            request.gw_name = gwNameInput.getText().toString();

            // Uses the product id captured in onCreate; the update runs in a task, so this returns
            // before the server answers.
            updateGW(this, request, gwProductId);
        }

        Logger.log(TAG, "changeGW END");
    }

    /**
     * ゲートウェイ更新処理を実行する。
     *
     * @param context
     * @param request
     * @param gwProductId
     */
    final void updateGW(final Context context,
                        final GWUpdateRequest request,
                        final String gwProductId) {
        Logger.log(TAG, "updateGW START");
        // The activity serves as both the progress and the request context. The task keeps the
        // context, request and id so RetryDialogListener can repeat the same call.
        final GWUpdateTask task = new GWUpdateTask(this, context, context, request, gwProductId);

        TaskRunner.execute(task, request);
        Logger.log(TAG, "updateGW END");
    }

    /**
     * 入力チェックのエラー表示を初期化する。 送信パスワード、確認用パスワードのエラー表示の初期化する。 ゲートウェイ名エラーの表示を初期化する。
     */
    private void clearErrorViews() {
        Logger.log(TAG, "initErrorView START");
        // INVISIBLE rather than GONE keeps the error rows' space in the layout, so the form does
        // not shift when messages appear.
        nameErrorView.setVisibility(View.INVISIBLE);
        passwordErrorView.setVisibility(View.INVISIBLE);
        Logger.log(TAG, "initErrorView END");
    }

    /**
     * 画面表示の初期化
     */
    private void initView() {
        Logger.log(TAG, "initView START");
        // ボタンの参照を取得
        submitButton = findViewById(R.id.button_gw_edit_submit);
        cancelButton = findViewById(R.id.button_gw_edit_cancel);
        passwordInput = findViewById(2131296656);
        passwordConfirmInput = findViewById(2131296657);
        passwordErrorView = findViewById(2131297826);
        nameErrorView = findViewById(2131297811);
        helpIcon = findViewById(2131296848);
        gwNameInput = findViewById(2131296655);
        if (initialGwName != null) {
            gwNameInput.setText(initialGwName);
        }

        // 再設定処理
        submitButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Old messages are hidden before validation so only errors from this attempt
                // remain visible.
                clearErrorViews();
                changeGW();
            }
        });

        // キャンセル処理
        cancelButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Cancel opens a new device list screen and finishes this one, so the form is not
                // left on the back stack.
                Intent intent = new Intent(GWEditActivity.this, MyDeviceActivity.class);
                startActivity(intent);

                finish();
            }
        });

        helpIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Opens the step two setup dialog; the form's contents are untouched.
                new SetupStepTwoDialog().show(getFragmentManager(), null);
            }
        });

        Logger.log(TAG, "initView END");
    }

    /**
     * エラー画面の画面遷移を送信する。
     */
    private void sendErrorScreenView() {
        Logger.log(TAG, "sendScreenViewBuilder START");

        // Shared by local validation failures and server errors, so both are recorded as the same
        // error screen view.
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.ERROR_001.getTitle());

        Logger.log(TAG, "sendScreenViewBuilder END");
    }

    /**
     * 処理失敗時のエラーの表示を行う。
     *
     */
    public void httpsErrorShow(String errorCode, String errorMessage) {
        Logger.log(TAG, "httpsErrorShow START");

        // エラー画面の画面遷移を送信する。
        sendErrorScreenView();

        // Only two codes are mapped to fields; any other code still sends the analytics view but
        // shows no message here.
        switch (errorCode) {
            case "E-21291-04402":
                passwordErrorView.setText(errorMessage);
                passwordErrorView.setVisibility(View.VISIBLE);
                break;
            // This code puts the same server message under both the name field and the password
            // field.
            case "E-21291-04401":
                nameErrorView.setText(errorMessage);
                nameErrorView.setVisibility(View.VISIBLE);

                passwordErrorView.setText(errorMessage);
                passwordErrorView.setVisibility(View.VISIBLE);
                break;
        }

        Logger.log(TAG, "httpsErrorShow END");
    }
}
