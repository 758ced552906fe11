/*
 * Collects a gateway id in two halves, a password with its confirmation, and a name, checks them
 * locally and sends a registration request in the background. The register button clears the error
 * labels, then registerGW runs every check, showing each field's own error label and recording an
 * error screen in analytics if any check failed. When all checks pass, the two id halves are
 * joined into the product id and sent with the request through TaskRunner as a GWRegisterTask. If
 * the server rejects a field, the task calls showHttpsError on the UI thread, which puts the
 * server's message under the matching field.
 */
package com.zennolor.SmartRAC.activity.gwconnect;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.constants.ServiceConfig;

import app.api2.DebouncedClickListener;

import app.dialog.SetupStepOneDialog;
import app.dialog.SetupStepTwoDialog;

import app.auth.AppUtils;
import app.auth.TimeFormat;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.model.request.GWRegisterRequest;

import net.TaskRunner;

import logging.Logger;

/**
 * 新しくアカコンの登録を行う画面
 */
public class GWRegisterActivity extends BaseActivity {

    /*
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    * Constant
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    */
    /** Debug tag */
    private static final String TAG = GWRegisterActivity.class.getSimpleName();

    EditText idInput;
    EditText idConfirmInput;
    EditText passwordInput;
    EditText passwordConfirmInput;
    /**
     * Package-visible because GWRegisterTask reads the nickname from this field after a successful
     * registration.
     */
    EditText nameInput;
    Button registerButton;
    ImageView passwordHelpIcon;
    ImageView idHelpIcon;
    TextView idErrorText;
    TextView passwordErrorText;
    TextView nameErrorText;

    /*
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    * Method
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    */

    private void hideErrorTexts() {
        Logger.log(TAG, "initErrorView START");
        // INVISIBLE rather than GONE keeps each label's space, so hiding and showing errors does
        // not shift the form.
        nameErrorText.setVisibility(View.INVISIBLE);
        passwordErrorText.setVisibility(View.INVISIBLE);
        idErrorText.setVisibility(View.INVISIBLE);

        Logger.log(TAG, "initErrorView END");
    }

    /**
     * initView
     */
    private void initView() {
        Logger.log(TAG, "initView START");

        // EditText
        idInput = (EditText) findViewById(R.id.idInput);
        idConfirmInput = (EditText) findViewById(R.id.idConfirmInput);
        passwordInput = (EditText) findViewById(R.id.passwordInput);
        passwordConfirmInput = (EditText) findViewById(R.id.passwordConfirmInput);
        nameInput = (EditText) findViewById(R.id.nameInput);

        // Button
        registerButton = findViewById(R.id.registerButton);

        // ImageView
        passwordHelpIcon = (ImageView) findViewById(R.id.passwordHelpIcon);
        idHelpIcon = (ImageView) findViewById(R.id.idHelpIcon);

        // TextView
        idErrorText = findViewById(R.id.idErrorText);
        passwordErrorText = findViewById(R.id.passwordErrorText);
        nameErrorText = findViewById(R.id.nameErrorText);

        // Set event listener
        registerButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Labels are cleared before validation so that only errors from this attempt stay
                // visible.
                hideErrorTexts();
                registerGW();
            }
        });

        // ID Help Icon
        idHelpIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(final View v) {
                SetupStepOneDialog dialog = new SetupStepOneDialog();
                dialog.show(getFragmentManager(), null);
            }
        });

        // Password Help Icon
        passwordHelpIcon.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(final View v) {
                SetupStepTwoDialog dialog = new SetupStepTwoDialog();
                dialog.show(getFragmentManager(), null);
            }
        });

        Logger.log(TAG, "initView END");
    }

    private void registerGW() {
        Logger.log(TAG, "registerGW START");

        // Get values
        String firstIdValue = idInput.getText().toString();
        String lastIdValue = idConfirmInput.getText().toString();
        // Despite its name, this flag collects failures from all three fields; every check still
        // runs so that several labels can show at once.
        boolean hasIdError = false;

        TimeFormat timeFormat = new TimeFormat();
        // Either half empty shows the empty-id message; length and format are checked only when
        // both halves are filled.
        if (firstIdValue.isEmpty() || lastIdValue.isEmpty()) {
            idErrorText.setText(getString(R.string.gw_register_null));
            idErrorText.setVisibility(View.VISIBLE);
            hasIdError = true;
        } else {
            // Both halves must be exactly five characters, and only the first half is also passed
            // to TimeFormat.isValidTime. For example, a four-character second half fails here even
            // if the first half is valid.
            if (firstIdValue.length() == 5 && lastIdValue.length() == 5 && timeFormat.isValidTime(firstIdValue)) {
                // do nothing
            } else {
                idErrorText.setText(getString(R.string.gw_register_invalid));
                idErrorText.setVisibility(View.VISIBLE);
                hasIdError = true;
            }
        }

        String passwordValue = passwordInput.getText().toString();
        String passwordConfirmValue = passwordConfirmInput.getText().toString();
        // Password checks stop at the first failure, in this order: empty, shorter than four
        // characters, confirmation empty, then mismatch. For example, "abc" typed in both fields
        // gets the invalid-password message, not a match.
        if (passwordValue.isEmpty()) {
            passwordErrorText.setText(getString(R.string.password_null));
            passwordErrorText.setVisibility(View.VISIBLE);
            // Sets the flag to true whether or not it was already set.
            hasIdError = !hasIdError ? true : hasIdError;
        } else {
            if (passwordValue.length() < 4) {
                passwordErrorText.setText(getString(R.string.gw_register_password_invalid));
                passwordErrorText.setVisibility(View.VISIBLE);
                hasIdError = !hasIdError ? true : hasIdError;
            } else if (passwordConfirmValue.isEmpty()) {
                passwordErrorText.setText(getString(R.string.password_confirm_null));
                passwordErrorText.setVisibility(View.VISIBLE);
                hasIdError = !hasIdError ? true : hasIdError;
            } else if (!passwordValue.equals(passwordConfirmValue)) {
                passwordErrorText.setText(getString(R.string.password_not_equal));
                passwordErrorText.setVisibility(View.VISIBLE);
                hasIdError = !hasIdError ? true : hasIdError;
            }
        }

        String nameValue = nameInput.getText().toString();
        // Only emptiness is checked, so a name made only of spaces passes.
        if (nameValue.isEmpty()) {
            nameErrorText.setText(getString(R.string.name_null));
            nameErrorText.setVisibility(View.VISIBLE);
            hasIdError = !hasIdError ? true : hasIdError;
        }

        // report the error screen if any input is invalid
        if (hasIdError) {
            showSendErrorScreen();
            return;
        }

        // The product id is the two halves concatenated, so two five-character halves give a
        // ten-character id; it travels to the task separately, not inside the request body.
        String gatewayProductId = idInput.getText().toString() + idConfirmInput.getText().toString();
        GWRegisterRequest gwRegisterRequest = new GWRegisterRequest();
        // Only the password and the name go into the request object.
        gwRegisterRequest.gw_password = passwordInput.getText().toString();
        gwRegisterRequest.gw_name = nameInput.getText().toString();
        sendRegisterRequest(this, gwRegisterRequest, gatewayProductId);

        Logger.log(TAG, "registerGW END");
    }

    /**
     * Package-visible so RetryRegisterCallback can resend the same request and product id. The one
     * context argument is passed as both the task's context and its app context, and the request
     * is given both to the task constructor and to TaskRunner.execute.
     */
    final void sendRegisterRequest(Context context, GWRegisterRequest gwRegisterRequest, String gatewayProductId) {
        Logger.log(TAG, "registerGW START");

        TaskRunner.execute(new GWRegisterTask(this, context, context, gwRegisterRequest, gatewayProductId), gwRegisterRequest);

        Logger.log(TAG, "registerGW END");
    }
    private void showSendErrorScreen() {
        Logger.log(TAG, "sendScreenViewBuilder START");

        // Sends the ERROR_001 screen title to analytics; the visible error text is set by the
        // callers.
        AppUtils.sendScreenAnalytics(this, ServiceConfig.ScreenRegistry.ERROR_001.getTitle());

        Logger.log(TAG, "sendScreenViewBuilder END");
    }


    /**
     * Reached on the UI thread through ErrorShowRunnable. Codes 04201 and 04204 go to the id
     * label, 04202 and 04205 to the password label, and 04203 to the name label. Any other code
     * sets no label but is still recorded as an error screen.
     */
    public void showHttpsError(String errorCode, String message) {
        Logger.log(TAG, "httpsErrorShow START");

        showSendErrorScreen();
        switch(errorCode) {
            case "E-21291-04201":
            case "E-21291-04204":
                idErrorText.setText(message);
                idErrorText.setVisibility(View.VISIBLE);
                break;
            case "E-21291-04202":
            case "E-21291-04205":
                passwordErrorText.setText(message);
                passwordErrorText.setVisibility(View.VISIBLE);
                break;
            case "E-21291-04203":
                nameErrorText.setText(message);
                nameErrorText.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

        Logger.log(TAG, "httpsErrorShow END");
    }

    /*
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    * Life Cycle
    *@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@
    */

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");
        super.onCreate(savedInstanceState);

        // Kill App ?
        if (AppUtils.restartAppIfNeeded(this)) return;

        // The form layout is set after the base setup; initView's findViewById calls depend on it,
        // so initView must come after this line.
        setContentView(R.layout.activity_gw_register);

        initView();

        Logger.log(TAG, "onCreate END");
    }

    @Override
    protected int getBaseLayoutId() {
        Logger.log(TAG, "getBaseLayoutId");
        // Base layout the parent class builds before the form layout above is set.
        return R.layout.activity_gw_register_base;
    }

    @Override
    public int getCustomActionBarLayout() {
        Logger.log(TAG, "getCustomActionBarLayout");
        return R.layout.action_bar_gw_register;
    }

    @Override
    protected void onPostCreateBase() {
        super.onPostCreateBase();

    }

}
