/*
 * Handles connectivity-change broadcasts only while a network-watch flag saved in AppPrefs is set.
 * Once a network is available, it clears that flag and turns off location monitoring and region
 * observing. It then marks the system as booted in SysBootedReceiver when the "TYPE_NOT_FORGET" or
 * "TYPE_GO_HOME" region observation check returns true.
 */
package com.zennolor.SmartRAC.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.auth.GeofenceRegionManager;
import app.auth.JsonUtils;
import app.cache.AppPrefs;
import logging.Logger;

public class ConnectivityActionReceiver extends BroadcastReceiver {

    static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    static final String TAG= "ConnectivityActionReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean rebootdWatchNetwork = AppPrefs.loadRebootdWatchNetwork(context);
        Logger.log(TAG, "ConnectivityActionReceiver.onReceive rebootdWatchNetwork="+rebootdWatchNetwork);
        // ネットワーク監視中に接続変更を受信した場合
        if (rebootdWatchNetwork && CONNECTIVITY_CHANGE.equals(intent.getAction())) {
            // Any positive value from getNetworkState counts as connected. Zero or a negative
            // value leaves the flag set, so the next change is checked again.
            boolean isConnected = JsonUtils.getNetworkState(context) > 0;
            Logger.log(TAG, String.format("isConnected = %b", isConnected));
            if (isConnected) {
                AppPrefs.saveRebootdWatchNetwork(context, false);
                GeofenceRegionManager.setLocationMonitoring(false, context);
                GeofenceRegionManager.setRegionObserving(false, context);
                Logger.log(TAG, "ネットワーク接続できたので、自宅閾値監視開始判定処理を行う");
                boolean notForget = GeofenceRegionManager.checkRegionObservationState(context, "TYPE_NOT_FORGET");
                boolean goHome = GeofenceRegionManager.checkRegionObservationState(context, "TYPE_GO_HOME");
                // Both checks run before this test, so each is called even when the first already
                // returned true.
                if (notForget || goHome) {
                    SysBootedReceiver.setSysBooted(true);
                }
            }
        }
    }
}
