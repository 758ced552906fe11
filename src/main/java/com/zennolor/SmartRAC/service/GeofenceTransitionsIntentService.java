/*
 * Handles geofence events delivered by intent and turns enter and exit transitions into power
 * notifications. Each transition is compared with the last one stored in AppPrefs, kept separately
 * for the go-home fence and for all other fences. A notification fires only on a change: exit
 * after enter for the other fences, enter after exit for the go-home fence. The new transition is
 * saved before the handler runs; the handler then requires GPS to be enabled and picks the
 * application context or the app instance depending on whether the app is in the background. An
 * event error switches location monitoring off instead.
 */
package com.zennolor.SmartRAC.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

import app.auth.AppUtils;
import app.auth.GeofenceRegionManager;

import app.cache.AppPrefs;

import com.zennolor.SmartRAC.activity.EoliaApplication;

import java.util.ArrayList;
import java.util.List;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import logging.Logger;

public class GeofenceTransitionsIntentService extends IntentService {
    /** コンストラクタ */
    public GeofenceTransitionsIntentService() {
        // The name given to super names the IntentService worker thread; each intent is handled
        // there one at a time.
        super("GeofenceTransitionsIntentService");
    }

    /** Service 作成時処理 */
    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * インテントハンドリング処理
     *
     * @param intent Intent
     */
    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.info("GeofenceTransitionsIntentService", "onHandleIntent");
        GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);
        // On error, the monitoring flag is cleared and the method returns without touching either
        // saved transition.
        if (geofencingEvent.hasError()) {
            Logger.error("GeofenceTransitionsIntentService", "error:" + geofencingEvent.getErrorCode());
            try {
                // 監視状態を解除する
                GeofenceRegionManager.setLocationMonitoring( false, getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofencingEvent.getGeofenceTransition();
        // 前回処理イベント番号
        int geofenceTransitionSave = AppPrefs.loadRegionObserveTransition(getApplicationContext());
        // 前回処理イベント番号(GO_HOME)
        int geofenceTransitionSaveGoHome = AppPrefs.loadGoHomeRegionObserveTransition(getApplicationContext());

        // Test that the reported transition was of interest (1: enter, 2: exit).
        if (geofenceTransition == 1 ||
                geofenceTransition == 2) {
            // The values 1 and 2 are the Geofence enter and exit transition constants; dwell and
            // any other value go to the else branch and are only logged.
            Logger.info("GeofenceTransitionsIntentService", "geofenceTransition=" + geofenceTransition);
            List<Geofence> triggeringGeofences = geofencingEvent.getTriggeringGeofences();
            Logger.debug("GeofenceTransitionsIntentService", "triggeringGeofences.size()======" + triggeringGeofences.size());
            String geofenceTransitionDetails =
                    buildTransitionMessage(this,
                            geofenceTransition,
                            triggeringGeofences
                    );

            Logger.info( "GeofenceTransitionsIntentService", geofenceTransitionDetails);

            // Both saved values were read before this loop, so every fence in one event is
            // compared with the state from before the event, even after an earlier fence in the
            // loop saved a new value. Example: stored value 1 and an exit (2) on a non-go-home
            // fence saves 2, then calls handleExitTransition(2, 1), which notifies.
            for (Geofence geofence: triggeringGeofences) {
                // Only an exact request id match takes the go-home path; every other id, whatever
                // the fence, takes the not-forget path.
                if ("GEOFENCE_REQUEST_ID_GO_HOME_POSITION".equals(geofence.getRequestId())) {
                    // 帰ろう処理を行う
                    AppPrefs.saveGoHomeRegionObserveTransition(getApplicationContext(), geofenceTransition);
                    handleEnterTransition(geofenceTransition, geofenceTransitionSaveGoHome);
                } else {
                    // 切り忘れ処理を行う
                    AppPrefs.saveRegionObserveTransition(getApplicationContext(), geofenceTransition);
                    handleExitTransition(geofenceTransition, geofenceTransitionSave);
                }
            }
        } else {
            // Log the error.
            Logger.error("GeofenceTransitionsIntentService", "Geofence transition error: invalid transition type:" + geofenceTransition);
        }
    }

    /**
     * 前回が進入で今回が退出の場合、切り忘れ防止の通知を行う
     *
     * @param geofenceTransition 今回のトランジション
     * @param geofenceTransitionSave 前回のトランジション
     */
    private void handleExitTransition(int geofenceTransition, int geofenceTransitionSave) {
        // Only the pair (now 2, before 1) passes. A repeated exit gives (2, 2) and returns, so one
        // stay inside the fence produces at most one alert.
        if (geofenceTransition != 2 ||
                geofenceTransitionSave != 1) {
            return;
        }
        // Returning early here still leaves the new transition saved by the caller. An exit with
        // GPS off stores 2 without notifying, and the next alert needs a fresh enter first.
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // GPSLocation機能が　ON、OFF
        boolean GpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Logger.debug("GeofenceTransitionsIntentService", "GPSENABLE=" + GpsEnable);
        if (!GpsEnable) {
            return;
        }

        try {
            Logger.debug("GeofenceTransitionsIntentService", "切り忘れ防止 通知");

            // A background app is notified through the application context, a foreground app
            // through the EoliaApplication instance; both pass "alert_power" with false.
            if (AppUtils.isAppInBackground(getApplicationContext())) {
                GeofenceRegionManager.showPowerNotification(getApplicationContext(), "alert_power", false);
            } else {
                // 切り忘れお知らせ処理を行う
                GeofenceRegionManager.showPowerNotification(EoliaApplication.getInstance(), "alert_power", false);
            }
        } catch (Exception e) {
            // Notification failures are printed and swallowed, so the saved transition still
            // stands.
            e.printStackTrace();
        }
    }

    /**
     * 前回が退出で今回が進入の場合、快適帰宅の通知を行う
     *
     * @param geofenceTransition 今回のトランジション
     * @param geofenceTransitionSave 前回のトランジション
     */
    private void handleEnterTransition(int geofenceTransition, int geofenceTransitionSave) {
        // Mirror of handleExitTransition for the go-home fence: stored 2 and now 1 yields a
        // "recommend_power" notification; a repeated enter (1, 1) does nothing.
        if (geofenceTransition != 1 ||
                geofenceTransitionSave != 2) {
            return;
        }
        LocationManager locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            return;
        }
        // GPSLocation機能が　ON、OFF
        boolean GpsEnable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Logger.debug("GeofenceTransitionsIntentService", "GPSENABLE=" + GpsEnable);
        if (!GpsEnable) {
            return;
        }

        try {
            Logger.debug("GeofenceTransitionsIntentService", "快適帰宅 通知=");

            if (AppUtils.isAppInBackground(getApplicationContext())) {
                GeofenceRegionManager.showPowerNotification(getApplicationContext(), "recommend_power", false);
            } else {
                // 帰ろうお知らせ処理を行う
                GeofenceRegionManager.showPowerNotification(EoliaApplication.getInstance(), "recommend_power", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Transition について説明する文字列を取得する
     *
     * @param geofenceTransition The ID of the geofence transition.
     * @return The transition type as a String.
     */
    private String describeTransition(int geofenceTransition) {
        // Used only to build the log text; the branching in onHandleIntent compares the raw
        // integers.
        switch (geofenceTransition) {
            case 1:
                return "Entered";
            case 2:
                return "Exit";
            default:
                return "Unknown Transition";
        }
    }

    /**
     * トランジション文字列構築処理
     *
     * @param context コンテキスト
     * @param geofenceTransition トランジション
     * @param triggeringGeofences Geofences
     * @return 文字列
     */
    private String buildTransitionMessage(Context context, int geofenceTransition, List<Geofence> triggeringGeofences) {
        // Example: transition 2 with fences "A" and "B" gives "Exit: A, B"; an empty list gives
        // "Exit: ".
        String geofenceTransitionString = describeTransition(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        ArrayList<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences) {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return geofenceTransitionString + ": " + triggeringGeofencesIdsString;
    }


}
