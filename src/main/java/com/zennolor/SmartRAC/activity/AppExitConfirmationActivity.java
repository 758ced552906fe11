/*
 * Shows a screen asking whether to exit the app. Exit finishes every activity the application
 * instance tracks and sends the task to the background, while the cancel button or the back key
 * only closes this screen.
 */
package com.zennolor.SmartRAC.activity;

import android.os.Bundle;
import android.view.View;

import com.zennolor.SmartRAC.R;

import app.auth.AppUtils;

import logging.Logger;

public class AppExitConfirmationActivity extends BaseActivity {

    private static final String TAG = "AppExitConfirmationActivity";

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_pushnotification_exit_confimation_dialog;
    }

    @Override
    public int getCustomActionBarLayout() {
        return R.layout.header_simple;
    }

    @Override
    public void onBackPressed() {
        // バックキーを押されても画面を終了する
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate START");

        super.onCreate(savedInstanceState);
        // When restartAppIfNeeded returns true, setup stops here, so the buttons are never bound.
        if (AppUtils.restartAppIfNeeded(this)) {
            return;
        }

        setHeaderTitle("");
        setBackButtonVisible(false);

        findViewById(R.id.exit_app_button).setOnClickListener(this::exitApp);
        findViewById(R.id.cancel_button).setOnClickListener(this::cancelExit);

        Logger.log(TAG, "onCreate END");
    }

    // アプリを終了する
    private void exitApp(View button) {

        EoliaApplication.getInstance().finishAllActivities();
        // moveTaskToBack(true) moves the whole task behind other apps even though this activity
        // may not be its root, so the app leaves the foreground once its activities are finished.
        moveTaskToBack(true);
    }

    // 画面を終了する
    private void cancelExit(View button) {
        finish();
    }

}
