/*
 * Runs as a started service whose only job is to be told when the user removes the app's task. On
 * creation it briefly enters the foreground with an empty notification on the "channelId" channel,
 * then leaves the foreground and cancels that notification. When the task is removed, it sends the
 * widget update broadcast that AppLifeCycle also uses and asks EoliaApplication to finish all
 * activities. Binding returns null, and the service is not restarted after being killed.
 */
package com.zennolor.SmartRAC.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import logging.Logger;

/**
 * タスク起動チェックサービス
 * （タスクリムーブイベントを検出する為だけのサービス）
 */

public class CheckExitService extends Service {
    private static final String TAG = CheckExitService.class.getSimpleName();

    private NotificationManager notificationManager;

    // 通知作成
    private Notification buildNotification(){
        Notification.Builder builder = new Notification.Builder(this);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            // From Android O a notification needs a channel, and this id matches the channel
            // created in onCreate.
            builder.setChannelId("channelId");
        }
        return builder.build();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        Logger.log(TAG, "onCreate START");
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
            NotificationChannel notificationChannel = new NotificationChannel("channelId", "channelId",
                    NotificationManager.IMPORTANCE_HIGH);
            // The channel exists before buildNotification is called, so startForeground gets a
            // notification with a registered channel on O and later.
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(1, buildNotification());
        // stopForeground(true) drops the foreground state and removes its notification, and
        // cancel(1) also clears id 1, the id given to startForeground.
        stopForeground(true);
        notificationManager.cancel(1);
        Logger.log(TAG, "onCreate END");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log(TAG, "onStartCommand START");
        Logger.log(TAG, "onStartCommand END");
        // START_NOT_STICKY tells the system not to recreate the service after killing it unless a
        // new start request arrives.
        return START_NOT_STICKY;
    }

    /**
     * タスクが削除された時に呼ばれる
     * @param rootIntent	タスクを起動する際に使われていたintent
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Logger.log(TAG, "onTaskRemoved START");

        Intent intent = new Intent();
        intent.setClass(this, EoliaAppWidgetProvider.class);
        intent.setAction("com.example.widgetapp.plus.update");
        sendBroadcast(intent);

        EoliaApplication eoliaa = EoliaApplication.getInstance();
        // Runs after the broadcast has been sent, so the widget update goes out before the
        // activities are finished.
        eoliaa.finishAllActivities();

        super.onTaskRemoved(rootIntent);
        Logger.log(TAG, "onTaskRemoved END");
    }
}
