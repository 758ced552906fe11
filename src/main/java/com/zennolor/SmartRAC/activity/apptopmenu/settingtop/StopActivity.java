package com.zennolor.SmartRAC.activity.apptopmenu.settingtop;

import android.content.Intent;
import android.os.Bundle;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.login.LogoffActivity;

/**
 * Service stopped (MAINMENU_028): shown after the account was deleted and the user logged out.
 * The only way on is the login screen, with the back stack cleared.
 */
public class StopActivity extends BaseActivity {

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_stop;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.stop_service_title));
        findViewById(R.id.stopCloseButton).setOnClickListener(v -> openLogin());
    }

    /**
     * Back also goes to login, so this screen cannot lead back into the app.
     */
    @Override
    public void onBackPressed() {
        openLogin();
    }

    private void openLogin() {
        Intent intent = new Intent(this, LogoffActivity.class);
        // NEW_TASK with CLEAR_TASK removes every activity of the task before the login screen
        // starts.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }
}
