package app.auth;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.activity.apptopmenu.settingreminder.AiRestNotification;
import com.zennolor.SmartRAC.model.HomePosition;
import com.zennolor.SmartRAC.model.NotificationsDataModel;
import com.zennolor.SmartRAC.service.GeofenceBroadcastReceiver;
import com.zennolor.SmartRAC.service.GeofenceProvidersChangedBroadcastReceiver;
import com.zennolor.SmartRAC.service.GeofenceTransitionsIntentService;
import com.zennolor.SmartRAC.service.SysBootedReceiver;

import java.util.ArrayList;
import java.util.Collections;

import com.google.android.gms.location.Geofence;
import logging.Logger;
import app.cache.AppPrefs;
import app.api.NotificationApi;

public class GeofenceRegionManager {

	private static final String TAG = "m";

	private static PendingIntent geofencePendingIntent;

	/**
	 * Provides access to the Location Services API.
	 */
	private static com.google.android.gms.common.api.GoogleApiClient googleApiClient;

	/**
	 * The list of geofences to monitor.
	 */
	private static ArrayList<Geofence> geofenceList;

	private static void populateGeofenceList(double latitude, double longitude, float radius, String id) {
		Logger.info(TAG, "populateGeofenceList,latitude=" + latitude + "longitude=" + longitude + "radius=" + radius);

		geofenceList.add(new Geofence.Builder()
			// Set the request ID of the geofence. This is a string to identify this
			// geofence.
			.setRequestId(id)

			// Set the circular region of this geofence.
			.setCircularRegion(latitude, longitude, radius)

			// Set the expiration duration of the geofence; -1 means it never expires.
			.setExpirationDuration(-1L)

			// Set the transition types of interest. Alerts are only generated for these
			// transition. We track entry and exit transitions.
			.setTransitionTypes(3)
			.build());
	}

	protected synchronized static void buildGoogleApiClient(Context context) {
		Logger.info(TAG, "buildGoogleApiClient");

		synchronized (context) {
			if (googleApiClient != null) {
				Logger.info(TAG, "mGoogleApiClient != null");
				if (googleApiClient.isConnected()) {
					Logger.info(TAG, "mGoogleApiClient.isConnected() == true");
					addGeofences(context);
				}else {
					googleApiClient.connect();
				}
				return;
			}
		}

		googleApiClient = new com.google.android.gms.common.api.GoogleApiClient.Builder(context)
			.addConnectionCallbacks(new com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks() {
				@Override
				public void onConnected(Bundle connectionHint) {
					Logger.info(TAG, "Connected to GoogleApiClient: " + connectionHint);
					addGeofences(context);
				}

				@Override
				public void onConnectionSuspended(int cause) {
					// The connection to Google Play services was lost for some reason.
					Logger.debug(TAG, "onConnectionSuspended: " + cause);
				}
			})
			.addOnConnectionFailedListener(new com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener() {
				@Override
				public void onConnectionFailed(ConnectionResult result) {
					Logger.info(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
				}
			})

			// Request access only to the Location API.
			.addApi(com.google.android.gms.location.LocationServices.API)
			.build();

		googleApiClient.connect();
	}

	public static void startGoHomeRegionObservation(Context context) {
		Logger.info(TAG, "startGoHomeRegionObservation START");

		final double brLatitudeVal, brLongitudeVal;
		float gofenceRadiusVal = 0;

		HomePosition homePosition = AppPrefs.loadGoHomePosition(context);
		if(homePosition != null) {
			gofenceRadiusVal = homePosition.radius;

			String brLatitude = decode2(homePosition.location.latitude, "latitude");
			String brLongitude = decode2(homePosition.location.longitude, "longitude");

			if(StringUtils.isEmpty(brLatitude)
				|| StringUtils.isEmpty(brLongitude)) {
				AppPrefs.saveGoHomePosition(context, null);
				return;
			}
			brLatitudeVal = Double.parseDouble(brLatitude);
			brLongitudeVal = Double.parseDouble(brLongitude);
		} else {
			brLatitudeVal = 0d;
			brLongitudeVal = 0d;
		}

		Logger.info(TAG, "goHomeLatitude=" + brLatitudeVal);
		Logger.info(TAG, "goHomeLongitude=" + brLongitudeVal);
		Logger.info(TAG, "goHomeRadius=" + gofenceRadiusVal);

		if(!SysBootedReceiver.isSysBooted()){
			AppPrefs.saveGoHomeRegionObserveTransition(context, -1);
		}
		SysBootedReceiver.setSysBooted(false);

		// Track which geofences are added
		geofenceList = new ArrayList<Geofence>();
		geofencePendingIntent = null;

		populateGeofenceList(brLatitudeVal, brLongitudeVal, gofenceRadiusVal, "GEOFENCE_REQUEST_ID_GO_HOME_POSITION");
		buildGoogleApiClient(context);
	}

	/**
	 * Adds geofences, which sets alerts to be notified when the device enters or
	 * exits one of the specified geofences. Handles the success or failure results
	 * returned by addGeofences().
	 */
	protected synchronized static void addGeofences(Context context) {
		Logger.info(TAG, "addGeofences");
		try{
				com.google.android.gms.location.LocationServices.GeofencingApi.addGeofences(googleApiClient, getGeofencingRequest(),
						getGeofencePendingIntent(context)).setResultCallback(new com.google.android.gms.common.api.ResultCallback<Status>() {
					@Override
					public void onResult(Status status) {
						Logger.info(TAG, "LocationServices.GeofencingApi.addGeofences onResult");
						if (status.isSuccess()) {
							setRegionObserving(true, context);

							// 登録成功
							GeofenceProvidersChangedBroadcastReceiver.setServiceActive(false);
							GeofenceProvidersChangedBroadcastReceiver.getHandler().removeCallbacks(
									GeofenceProvidersChangedBroadcastReceiver.getCheckRunnable());
						} else {
							// 登録失敗
							if (GeofenceProvidersChangedBroadcastReceiver.isServiceActive()) {
								GeofenceProvidersChangedBroadcastReceiver.triggerType = "TYPE_GO_HOME";
								GeofenceProvidersChangedBroadcastReceiver.getHandler().postDelayed(
										GeofenceProvidersChangedBroadcastReceiver.getCheckRunnable(), 5000L);
							}

							Logger.error(TAG, "status.getStatusCode()=" + status.getStatusCode());
						}
					}
				});
		} catch (SecurityException securityException) {
			// Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
			Logger.error(TAG, "Invalid location permission. " +
					"You need to use ACCESS_FINE_LOCATION with geofences");
		}
	}

	/**
	 * Builds and returns a GeofencingRequest. Specifies the list of geofences to be monitored.
	 * Also specifies how the geofence notifications are initially triggered.
	 */
	private static GeofencingRequest getGeofencingRequest() {
		Logger.info(TAG, "getGeofencingRequest");
		GeofencingRequest.Builder builder = new GeofencingRequest.Builder();

		// Trigger ENTER and EXIT notifications when the geofence is added and the device
		// is already inside or outside that geofence.
		builder.setInitialTrigger(3);

		// Add the geofences to be monitored by geofencing service.
		builder.addGeofences(geofenceList);

		// Return a GeofencingRequest.
		return builder.build();
	}

	/**
	 * Gets a PendingIntent to send with the request to add or remove Geofences. Location Services
	 * issues the Intent inside this PendingIntent whenever a geofence transition occurs for the
	 * current list of geofences.
	 *
	 * @return A PendingIntent for the receiver or service that handles geofence transitions.
	 */
	public synchronized static PendingIntent getGeofencePendingIntent(Context context) {
		// Reuse the PendingIntent if we already have it.
		if (geofencePendingIntent != null) {
			return geofencePendingIntent;
		}

		if ( Build.VERSION.SDK_INT >= 26 ) {
			Intent intent = new Intent(context, GeofenceBroadcastReceiver.class);
			int SDK_INT = Build.VERSION.SDK_INT;
			if (SDK_INT < 31) {
				geofencePendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
			} else {
				geofencePendingIntent = PendingIntent.getBroadcast(context, 1, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
			}
		}else {
			Intent intent = new Intent(context, GeofenceTransitionsIntentService.class);
			geofencePendingIntent = PendingIntent.getService(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}
		return geofencePendingIntent;
	}

	public static void stopRegionObservation2(Context context) {
		Logger.info(TAG, "stopRegionObservation()");
		if (googleApiClient == null) {
			Logger.info(TAG, "mGoogleApiClient == null");
			if (context != null) setRegionObserving(false, context);
			return;
		}

		if (!googleApiClient.isConnected()) {
			Logger.info(TAG, "mGoogleApiClient.isConnected() == false");
			setRegionObserving(false, context);
			return;
		}

		// 既存の登録を削除する
		try{
			com.google.android.gms.location.LocationServices.GeofencingApi.removeGeofences(googleApiClient, Collections.singletonList("GEOFENCE_REQUEST_ID_GO_HOME_POSITION"))
					.setResultCallback(new com.google.android.gms.common.api.ResultCallback<Status>() {
						@Override
						public void onResult(Status status) {
							Logger.info(TAG, "LocationServices.GeofencingApi.removeGeofences onResult");
							if (status.isSuccess()) {
								Logger.info(TAG, "onResult = isSuccess");
								setRegionObserving(false, context);
							} else {
								Logger.error(TAG, "status.getStatusCode()=" + status.getStatusCode());
							}
						}
					});
		} catch (SecurityException securityException) {
			// Catch exception generated if the app does not use ACCESS_FINE_LOCATION permission.
			Logger.error(TAG, "Invalid location permission. " +
					"You need to use ACCESS_FINE_LOCATION with geofences");
		}
	}

	public static void setRegionObserving(boolean observing, Context context) {
		AppPrefs.saveGoHomeRegionObserveState(context, observing);
	}

	public static boolean isRegionObserving2(Context context) {
		Logger.info(TAG, "isRegionObserving()");

		boolean observing = AppPrefs.loadGoHomeRegionObserveState(context);
		Logger.info(TAG, "isRegionObserving = " + observing);
		return observing;
	}

	public static String encode2(final String content, final String name) {
		Logger.info(TAG, "encode(),content=" + content);
		return TokenCrypto.encodeHomePosition(content);
	}

	public static String decode2(final String content, final String name) {
		Logger.info(TAG, "decode(),content=" + content);

		return TokenCrypto.decodeHomePosition(content);
	}

	// ---- "not forget" (power-off reminder) monitoring: the home area saved by the reminder
	// settings (AppPrefs.loadHomePosition), beside the go-home area above.

	/** Request id of the power-off reminder fence; GeofenceTransitionsIntentService treats every id but go-home's as this one. */
	private static final String NOT_FORGET_REQUEST_ID = "GEOFENCE_REQUEST_ID_HOME_POSITION";

	private static final String NOTIFICATION_CHANNEL_ID = "notification";

	public static boolean isLocationMonitoring(Context context) {
		return AppPrefs.loadRegionObserveState(context);
	}

	public static void setLocationMonitoring(boolean observing, Context context) {
		AppPrefs.saveHomePositionObserveState(context, observing);
	}

	/** Adds the home-area fence; the state is marked observing once Play services accepts it. */
	public static void startLocationMonitoring(Context context) {
		Logger.info(TAG, "startLocationMonitoring START");
		HomePosition homePosition = AppPrefs.loadHomePosition(context);
		if (homePosition == null || homePosition.location == null) {
			return;
		}
		String latitude = TokenCrypto.decodeLocationSetting(homePosition.location.latitude);
		String longitude = TokenCrypto.decodeLocationSetting(homePosition.location.longitude);
		if (StringUtils.isEmpty(latitude) || StringUtils.isEmpty(longitude)) {
			AppPrefs.saveHomePosition(context, null);
			return;
		}
		Geofence geofence = new Geofence.Builder()
				.setRequestId(NOT_FORGET_REQUEST_ID)
				.setCircularRegion(Double.parseDouble(latitude), Double.parseDouble(longitude), homePosition.radius)
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT)
				.build();
		GeofencingRequest request = new GeofencingRequest.Builder()
				.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER | GeofencingRequest.INITIAL_TRIGGER_EXIT)
				.addGeofence(geofence)
				.build();
		final Context appContext = context.getApplicationContext();
		try {
			LocationServices.getGeofencingClient(appContext)
					.addGeofences(request, getGeofencePendingIntent(appContext))
					.addOnCompleteListener(task -> {
						Logger.info(TAG, "addGeofences (not forget) success=" + task.isSuccessful());
						setLocationMonitoring(task.isSuccessful(), appContext);
					});
		} catch (SecurityException securityException) {
			Logger.error(TAG, "Invalid location permission. " +
					"You need to use ACCESS_FINE_LOCATION with geofences");
		}
	}

	public static void stopLocationMonitoring(Context context) {
		Logger.info(TAG, "stopLocationMonitoring");
		setLocationMonitoring(false, context);
		LocationServices.getGeofencingClient(context.getApplicationContext())
				.removeGeofences(Collections.singletonList(NOT_FORGET_REQUEST_ID));
	}

	/**
	 * Starts the monitoring of the given area ("TYPE_NOT_FORGET" or "TYPE_GO_HOME") when an area is
	 * saved for it and it is not monitored yet. Returns whether that area is to be monitored.
	 */
	public static boolean checkRegionObservationState(Context context, String type) {
		Logger.info(TAG, "checkRegionObservationState type=" + type);
		if ("TYPE_NOT_FORGET".equals(type)) {
			if (AppPrefs.loadHomePosition(context) == null) {
				return false;
			}
			if (!isLocationMonitoring(context)) {
				startLocationMonitoring(context);
			}
			return true;
		}
		if ("TYPE_GO_HOME".equals(type)) {
			if (AppPrefs.loadGoHomePosition(context) == null) {
				return false;
			}
			if (!isRegionObserving2(context)) {
				startGoHomeRegionObservation(context);
			}
			return true;
		}
		return false;
	}

	/**
	 * Asks the service for the notice of msgType ("alert_power": left home with the aircon on,
	 * "recommend_power": coming home) for the aircon last shown, and shows it when the service says
	 * to push it. Runs the request on a thread of its own, as the geofence receiver calls this on
	 * the main thread. Every caller passes false for the flag, and nothing reads it.
	 */
	public static void showPowerNotification(Context context, String msgType, boolean flag) {
		String applianceId = AppPrefs.loadLastShowAircon(context);
		if (StringUtils.isEmpty(applianceId)) {
			return;
		}
		new Thread(() -> {
			NotificationsDataModel notice;
			try {
				notice = new NotificationApi(context).getLocalNotifications(applianceId, msgType,
						AppPrefs.loadNotificationTermId(context));
			} catch (Exception e) {
				Logger.error(TAG, e);
				return;
			}
			if (notice == null || notice.pushStatus == null || !notice.pushStatus) {
				return;
			}
			registerNotification(notice.serviceId != null ? notice.serviceId : msgType,
					notice.applianceId != null ? notice.applianceId : applianceId,
					notice.message, null, context, notice.noticeId);
		}).start();
	}

	/**
	 * Shows a pushed message as a system notification. The AI-scene "ready" messages open their
	 * pop-up; the others open the main screen on that aircon, a personal message with it.
	 */
	public static void registerNotification(String serviceId, String applianceId, String message,
			String title, Context context, String messageId) {
		Logger.debug(TAG, "registerNotification serviceId=" + serviceId + " applianceId=" + applianceId);
		Intent intent;
		if ("lets_sleep_ready".equals(serviceId) || "ai_rest_ready".equals(serviceId)) {
			intent = new Intent(context, AiRestNotification.class);
			intent.putExtra("SERVICE_ID", serviceId);
			intent.putExtra("APPLIANCE_ID", applianceId);
		} else {
			intent = new Intent(context, MainActivityV6.class);
			intent.putExtra("appliance_id_from_notification", applianceId);
			if ("personal_notice".equals(serviceId)) {
				// The main screen opens this personal message once its messages are loaded.
				intent.putExtra("PERSONAL_MESSAGE_ID", messageId);
			}
		}
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		int id = messageId != null ? messageId.hashCode() : (int) System.currentTimeMillis();
		PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (manager == null) {
			return;
		}
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL_ID,
					NOTIFICATION_CHANNEL_ID, NotificationManager.IMPORTANCE_HIGH));
			builder = new Notification.Builder(context, NOTIFICATION_CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(context.getApplicationInfo().icon)
				.setContentTitle(title)
				.setContentText(message)
				.setStyle(new Notification.BigTextStyle().bigText(message))
				.setAutoCancel(true)
				.setContentIntent(pendingIntent);
		manager.notify(id, builder.build());
	}

	/**
	 * Home areas saved by versions that encrypted them with a stored AES key cannot be read with
	 * TokenCrypto: when such a key is still stored, the area saved under it is dropped together with
	 * the key and its IVs, so that the user sets the area again.
	 */
	public static void migrateSettings() {
		Context context = EoliaApplication.getInstance();
		if (AppPrefs.loadAesKey(context) != null) {
			Logger.info(TAG, "migrateSettings: home position in the old form dropped");
			AppPrefs.saveHomePosition(context, null);
			AppPrefs.removeAesKey(context);
			AppPrefs.removeHomeCbcIv(context);
		}
		if (AppPrefs.loadGoHomeAesKey(context) != null) {
			Logger.info(TAG, "migrateSettings: go-home position in the old form dropped");
			AppPrefs.saveGoHomePosition(context, null);
			AppPrefs.removeGoHomeAesKey(context);
			AppPrefs.removeGoHomeCbcIv(context);
		}
	}
}
