/*
 * Observes a lifecycle and, on stop, broadcasts an update action to EoliaAppWidgetProvider so the
 * widget can redraw. Every other callback only logs. The context passed to the constructor is used
 * to send that broadcast, and when it is null nothing is sent.
 */
package com.zennolor.SmartRAC.service;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import logging.Logger;

/**
 * アプリのライフサイクルを検知した際に呼び出されるクラス
 */

public class AppLifeCycle implements DefaultLifecycleObserver {

    private static final String TAG = AppLifeCycle.class.getSimpleName();

    /**
     * Kept for the object's lifetime and read only by sendWidgetUpdateIntent2.
     */
    Context context;

    public AppLifeCycle(Context context){
        this.context = context;
    }

    /**
     * 【特例対応】アプリ停止時に、強制的にウィジェットの更新を実施する
     */
    private void sendWidgetUpdateIntent2() {
        Logger.log(TAG, "sendWidgetUpdateIntent()");
        if (context == null)
            return;

        // ブロードキャストでウィジェット再描画
        Intent intent = new Intent();
        // setClass makes the intent explicit, so it is delivered to the widget provider component
        // in this app.
        intent.setClass(context, EoliaAppWidgetProvider.class);
        // CheckExitService.onTaskRemoved sends the same class and action, so both paths deliver an
        // identical intent.
        intent.setAction("com.example.widgetapp.plus.update");
        context.sendBroadcast(intent);
        Logger.log(TAG, "WIDGET_UPDATE_ACTION broadcast intent has been sent.");
    }

    @Override
    public void onCreate(LifecycleOwner owner) {
        Logger.log(TAG, "onCreate()");
    }

    @Override
    public void onStart(LifecycleOwner lifecycleOwner) {
        Logger.log(TAG, "onStart()");
    }

    @Override
    public void onResume(@NonNull LifecycleOwner owner) {
        Logger.log(TAG, "onResume()");
    }

    @Override
    public void onPause(@NonNull LifecycleOwner owner) {
        Logger.log(TAG, "onPause()");
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        Logger.log(TAG, "onDestroy()");
    }

    /**
     * ライフサイクル onStopで、ウィジェット再描画処理実施
     **/

    @Override
    public void onStop (@NonNull LifecycleOwner owner) {

        // app go to background
        Logger.log(TAG, "onStop()");
        sendWidgetUpdateIntent2();
    }
}
