/*
 * Handles the broadcast it is registered for to restore geofence observation. If the network state
 * is reported as 0, it only saves a flag in AppPrefs so the work can wait for a connection.
 * Otherwise it clears the stored monitoring flags and rechecks both observation types. sysBooted
 * becomes true when either check returns true and is otherwise left as it was; within this class,
 * only setSysBooted can clear it.
 */
package com.zennolor.SmartRAC.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.GeofenceRegionManager;
import app.auth.JsonUtils;
import app.cache.AppPrefs;

import logging.Logger;

public class SysBootedReceiver extends BroadcastReceiver {
    /** システムブート処理結果 */
    private static boolean sysBooted;
    /**
     * システムブート処理結果を取得する。
     * @return システムブート処理結果
     */
    public static boolean isSysBooted() {
        Logger.info("SysBootedReceiver", "isSysBooted="+sysBooted);
        return sysBooted;
    }

    /**
     * システムブート処理結果を設定する。
     * @param isSysBooted Flag
     */
    public static void setSysBooted(boolean isSysBooted) {
        Logger.info("SysBootedReceiver", "setIsSysBooted="+isSysBooted);
        sysBooted = isSysBooted;
    }

    /**
     * An {@link android.content.BroadcastReceiver} intent を受け取った時呼び出される
     *
     * @param context コンテキスト
     * @param intent インテント
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.info("SysBootedReceiver","System Boot Complete onReceive");
        // A state of 0 takes the deferred path; any other value is handled now.
        if(JsonUtils.getNetworkState(context)==0){
            // ネットワーク接続完了後に処理を行うため、フラグを保存する
            Logger.debug("SysBootedReceiver","ネットワーク接続はまだ立てていないので、ネットワーク接続完了まで待つ");
            AppPrefs.saveRebootdWatchNetwork(context, true);
        }else {
            // 監視状態をリセットする
            GeofenceRegionManager.setLocationMonitoring( false, context);
            GeofenceRegionManager.setRegionObserving( false, context );
            // 監視状態を確認する
            boolean result = GeofenceRegionManager.checkRegionObservationState(context,  "TYPE_NOT_FORGET");
            boolean result2 = GeofenceRegionManager.checkRegionObservationState(context, "TYPE_GO_HOME");
            Logger.debug("SysBootedReceiver", "checkRegionObservationState = " + result);
            // Either type succeeding is enough; only the first result is logged.
            if (result  || result2) {
                sysBooted = true;
            }
        }

    }
}
