/*
 * Receives geofence broadcasts and posts power-related notifications based on the current
 * transition and the one stored for the same kind of fence. A geofencing error turns location
 * monitoring off, and only enter and exit transitions go further. For each triggering fence, the
 * go-home fence stores its transition in its own preference and may post a "recommend_power"
 * notification on entry after an exit. Any other fence stores its transition in the room
 * preference and may post an "alert_power" notification on exit after an entry. Both previous
 * values are read once before the loop, and a notification is posted only when the GPS provider is
 * enabled.
 */
package com.zennolor.SmartRAC.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.text.TextUtils;

import app.auth.AppUtils;
import app.auth.GeofenceRegionManager;

import app.cache.AppPrefs;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.zennolor.SmartRAC.activity.EoliaApplication;

import java.util.ArrayList;
import java.util.List;

import logging.Logger;

/**
 * ジオフェンス
 */
public class GeofenceBroadcastReceiver extends BroadcastReceiver
{
    protected static final String logTag = "GeofenceBroadcastReceiver";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Logger.info(logTag, "onHandleIntent");
        GeofencingEvent event = GeofencingEvent.fromIntent(intent);
        // On a geofencing error, geofencing is switched off through GeofenceRegionManager and the event is
        // dropped.
        if (event.hasError())
        {
            String errorMessage = String.valueOf(event.getErrorCode());
            Logger.error(logTag, "error:" + errorMessage);
            try
            {
                // Monitoring is turned off and the event is dropped; a failure while turning it
                // off is only printed.
                GeofenceRegionManager.setLocationMonitoring(false, context);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            return;
        }

        // Geofence領域へ侵入する？退域する？
        int geofenceTransition = event.getGeofenceTransition();
        // Both previous transitions are read before the loop saves new ones, so every fence in
        // this event is compared with the state from before it.
        int geofenceTransitionRoom = AppPrefs.loadRegionObserveTransition(context);
        int geofenceTransitionGoHome = AppPrefs.loadGoHomeRegionObserveTransition(context);

        // Any other transition type, such as dwell, is logged and ignored without updating stored
        // state.
        if (geofenceTransition != Geofence.GEOFENCE_TRANSITION_ENTER && geofenceTransition != Geofence.GEOFENCE_TRANSITION_EXIT)
        {
            Logger.error(
                logTag, "Geofence transition error: invalid transition type:" + geofenceTransition);
            return;
        }
        Logger.info(logTag, "geofenceTransition=" + geofenceTransition);
        List<Geofence> triggeringGeofences = event.getTriggeringGeofences();
        Logger.debug(logTag, "triggeringGeofences.size()======" + triggeringGeofences.size());
        String spatialInformation = describeTransition(geofenceTransition, triggeringGeofences);

        Logger.info(logTag, spatialInformation);
        for (Geofence geofence : triggeringGeofences)
        {
            // Only this request id is treated as the go-home fence; every other id uses the room
            // preference and the exit handler.
            if ("GEOFENCE_REQUEST_ID_GO_HOME_POSITION".equals(geofence.getRequestId()))
            {
                AppPrefs.saveGoHomeRegionObserveTransition(context, geofenceTransition);
                // The new transition is saved before the handler runs, but the handler compares
                // against the value read before the loop.
                handleEnterEvent(context, geofenceTransition, geofenceTransitionGoHome);

            }
            else
            {
                AppPrefs.saveRegionObserveTransition(context, geofenceTransition);
                handleExitEvent(context, geofenceTransition, geofenceTransitionRoom);
            }
        }
    }

    /**
     * 侵入状態から退出した時に切り忘れ防止の通知を行う
     *
     * @param context
     * @param transition
     * @param before
     */
    private void handleExitEvent(Context context, int transition, int before)
    {
        // Only an exit that follows a stored entry notifies; repeated exits, or an exit with no
        // earlier entry, do nothing apart from the save done by the caller.
        if (transition != Geofence.GEOFENCE_TRANSITION_EXIT)
            return;
        if (before != Geofence.GEOFENCE_TRANSITION_ENTER)
            return;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;
        // With the GPS provider off, no notification is posted, although the caller has already
        // saved the new transition.
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Logger.debug(logTag, "GPSENABLE=" + isGPSEnabled);
        if (!isGPSEnabled) return;

        try
        {
            Logger.debug(logTag, "切り忘れ防止 通知");
            // When the app is in the background, the application instance is used instead of the
            // receiver's context.
            if (AppUtils.isAppInBackground(context))
            {
                GeofenceRegionManager.showPowerNotification(EoliaApplication.getInstance(), "alert_power", false);
            }
            else
            {
                GeofenceRegionManager.showPowerNotification(context, "alert_power", false);
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * 退出状態から帰宅ジオフェンスに侵入した時に快適帰宅の通知を行う
     *
     * @param context
     * @param enter
     * @param before
     */
    private void handleEnterEvent(Context context, int enter, int before)
    {
        // Mirrors handleExitEvent: only an entry that follows a stored exit posts the
        // "recommend_power" notification.
        if (enter != Geofence.GEOFENCE_TRANSITION_ENTER)
            return;
        if (before != Geofence.GEOFENCE_TRANSITION_EXIT)
            return;

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) return;
        boolean isGPSEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        Logger.debug(logTag, "GPSENABLE=" + isGPSEnabled);
        if (!isGPSEnabled) return;

        try
        {
            Logger.debug(logTag, "快適帰宅 通知=");

            if (AppUtils.isAppInBackground(context))
            {
                GeofenceRegionManager.showPowerNotification(EoliaApplication.getInstance(), "recommend_power", false);
            }
            else
            {
                GeofenceRegionManager.showPowerNotification(context, "recommend_power", false);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Gets transition details and returns them as a formatted string.
     *
     * @param geofenceTransition The ID of the geofence transition.
     * @param triggeringGeofences The geofence(s) triggered.
     * @return The transition details formatted as String.
     */
    private String describeTransition(int geofenceTransition, List<Geofence> triggeringGeofences)
    {
        // Produces a log line such as "Entered: id1, id2" from the transition name and the request
        // ids joined with commas.
        String transitionString = transitionName(geofenceTransition);

        // Get the Ids of each geofence that was triggered.
        List<String> triggeringGeofencesIdsList = new ArrayList<>();
        for (Geofence geofence : triggeringGeofences)
        {
            triggeringGeofencesIdsList.add(geofence.getRequestId());
        }
        String triggeringGeofencesIdsString = TextUtils.join(", ", triggeringGeofencesIdsList);

        return transitionString + ": " + triggeringGeofencesIdsString;
    }

    private String transitionName(int geofenceTransition)
    {
        String status;
        switch (geofenceTransition)
        {
            case Geofence.GEOFENCE_TRANSITION_ENTER:
                status = "Entered";
                break;
            case Geofence.GEOFENCE_TRANSITION_EXIT:
                status = "Exit";
                break;
            // Any other value is labelled "Unknown Transition"; onReceive's earlier check means
            // only enter and exit reach this method.
            default:
                status = "Unknown Transition";
                break;
        }

        return status;
    }
}
