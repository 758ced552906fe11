/*
 * Reports each activity start and stop to the shared ForegroundTracker, which uses them to judge
 * whether the app is in the foreground.
 */
package com.zennolor.SmartRAC.pocky.ui.activity;

import androidx.appcompat.app.AppCompatActivity;

import progress.ProgressAware;

import lifecycle.ForegroundTracker;

/**
 * 端末のライフサイクルを経由して、アプリのフォアグラの状態を判定します。
 */
public class BaseActivity extends AppCompatActivity implements ProgressAware {

    @Override
    protected void onStart() {
        super.onStart();

        ForegroundTracker.getInstance().onStarted();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ForegroundTracker.getInstance().onStopped();
    }
}
