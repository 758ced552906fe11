/*
 * Reacts to location-provider change broadcasts by picking one of three actions from the current
 * GPS and network provider states. When both providers are on, it marks the service active and
 * posts a short-delayed check of both region observation types. When GPS is off, it stops any
 * running location monitoring and region observation. When only the network provider is off, it
 * marks the service inactive and cancels a pending check. The flag, trigger type, context and
 * runnable are static and shared through the public accessors; the runnable reads appContext and
 * triggerType when it runs, so both must be set before it is posted.
 */
package com.zennolor.SmartRAC.service;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;

import androidx.legacy.content.WakefulBroadcastReceiver;

import app.auth.GeofenceRegionManager;

import logging.Logger;

/**
 * 位置情報プロバイダの変更を監視する
 */
public class GeofenceProvidersChangedBroadcastReceiver extends WakefulBroadcastReceiver {
    /** GPS とネットワークの両プロバイダが有効かどうか */
    private static boolean serviceActive;

    /** 通知種類　切り忘れ "TYPE_NOT_FORGET",  帰ろう "TYPE_GO_HOME", 空文字の場合は両方 */
    public static String triggerType="";
    public static Handler getHandler() {
        return handler;
    }

    public static Runnable getCheckRunnable() {
        return checkRunnable;
    }


    private static Handler handler = new Handler();

    private static Context appContext;

    public static boolean isServiceActive() {
        return serviceActive;
    }

    public static void setServiceActive(boolean serviceActive) {
        GeofenceProvidersChangedBroadcastReceiver.serviceActive = serviceActive;
    }
    /** Handler Runnable 延時処理用*/
    private static Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            // The empty triggerType runs both checks; "TYPE_GO_HOME" runs only the second, and any
            // other non-empty value runs neither. An exception from the first check skips the
            // second, because both sit in one try.
            try {
                if ("TYPE_NOT_FORGET".equals(triggerType) || "".equals(triggerType)) {
                    // 切り忘れの監視状態を確認する
                    GeofenceRegionManager.checkRegionObservationState(appContext, "TYPE_NOT_FORGET");
                }
                if ("TYPE_GO_HOME".equals(triggerType) || "".equals(triggerType)) {
                    // 帰ろうの監視状態を確認する
                    GeofenceRegionManager.checkRegionObservationState(appContext, "TYPE_GO_HOME");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * intent を受け取った時呼び出される
     *
     * @param context コンテキスト
     * @param intent インテント
     */
    @Override
    public synchronized void onReceive(Context context, Intent intent) {
        Logger.debug("GeofenceProvidersChangedBroadcastReceiver", "PrivateReceiver#BroadcastReceiver#onReceive");

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager != null) {
            // Stored before the branches so that a later run of the delayed runnable uses the
            // context of the latest broadcast.
            appContext = context;
            if ( locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER )
                    &&  locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) )
            {
                Logger.debug("GeofenceProvidersChangedBroadcastReceiver", "GPS_PROVIDER NETWORK_PROVIDER IS enabled...");
                try {
                    serviceActive = true;
                    // Resetting to empty makes the posted check cover both notification types,
                    // whatever single type was set before.
                    triggerType = "";
                    // 両方の監視状態を少し遅らせて確認する
                    handler.postDelayed(checkRunnable, 10L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if ( !locationManager.isProviderEnabled( LocationManager.GPS_PROVIDER ) )
            {
                // Reached when GPS is off, whatever the network state; serviceActive is left
                // unchanged on this path.
                Logger.debug("GeofenceProvidersChangedBroadcastReceiver", "GPS_PROVIDER is NOT enabled...");
                try {
                    // 監視中の場合は解除する
                    if (GeofenceRegionManager.isLocationMonitoring(context)) {
                        GeofenceRegionManager.stopLocationMonitoring(context);
                    }
                    // 監視中の場合は解除する
                    if (GeofenceRegionManager.isRegionObserving2(context)) {
                        GeofenceRegionManager.stopRegionObservation2(context);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if ( !locationManager.isProviderEnabled( LocationManager.NETWORK_PROVIDER ) )
            {
                Logger.debug("GeofenceProvidersChangedBroadcastReceiver", "NETWORK_PROVIDER IS NOT enabled...");
                // Reached only when GPS is on and the network provider is off.
                serviceActive = false;
                // Drops a check posted by the both-enabled branch that has not yet run.
                handler.removeCallbacks(checkRunnable);
            }
        }
    }
}
