package app.auth;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.GeofencingRequest;
import com.zennolor.SmartRAC.model.HomePosition;
import com.zennolor.SmartRAC.service.GeofenceBroadcastReceiver;
import com.zennolor.SmartRAC.service.GeofenceProvidersChangedBroadcastReceiver;
import com.zennolor.SmartRAC.service.GeofenceTransitionsIntentService;
import com.zennolor.SmartRAC.service.SysBootedReceiver;

import java.util.ArrayList;

import s3.b_2;
import logging.Logger;
import app.cache.AppPrefs;

public class GeofenceRegionManager {

	private static final String TAG = "m";

	private static PendingIntent geofencePendingIntent;

	/**
	 * Provides access to the Location Services API.
	 */
	private static x2.f_2 googleApiClient;

	/**
	 * The list of geofences to monitor.
	 */
	private static ArrayList<b_2> geofenceList;

	private static void populateGeofenceList(double latitude, double longitude, float radius, String id) {
		Logger.info(TAG, "populateGeofenceList,latitude=" + latitude + "longitude=" + longitude + "radius=" + radius);

		geofenceList.add(new b_2.a_2()
			// Set the request ID of the geofence. This is a string to identify this
			// geofence.
			.d(id)

			// Set the circular region of this geofence.
			.b(latitude, longitude, radius)

			// Set the expiration duration of the geofence; -1 means it never expires.
			.c(-1L)

			// Set the transition types of interest. Alerts are only generated for these
			// transition. We track entry and exit transitions.
			.e(3)
			.a());
	}

	protected synchronized static void buildGoogleApiClient(Context context) {
		Logger.info(TAG, "buildGoogleApiClient");

		synchronized (context) {
			if (googleApiClient != null) {
				Logger.info(TAG, "mGoogleApiClient != null");
				if (googleApiClient.j()) {
					Logger.info(TAG, "mGoogleApiClient.isConnected() == true");
					addGeofences(context);
				}else {
					googleApiClient.d();
				}
				return;
			}
		}

		googleApiClient = new x2.f_2.a_2(context)
			.b(new x2.f_2.b_2() {
				@Override
				public void v(Bundle connectionHint) {
					Logger.info(TAG, "Connected to GoogleApiClient: " + connectionHint);
					addGeofences(context);
				}

				@Override
				public void q(int cause) {
					// The connection to Google Play services was lost for some reason.
					Logger.debug(TAG, "onConnectionSuspended: " + cause);
				}
			})
			.c(new x2.f_2.c_2() {
				@Override
				public void t(ConnectionResult result) {
					Logger.info(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
				}
			})

			// Request access only to the Location API.
			.a(s3.h_2.a)
			.d();

		googleApiClient.d();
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
		geofenceList = new ArrayList<b_2>();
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
				s3.h_2.c.a(googleApiClient, getGeofencingRequest(),
						getGeofencePendingIntent(context)).setResultCallback(new x2.k_2<Status>() {
					@Override
					public void a(Status status) {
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

		if (!googleApiClient.j()) {
			Logger.info(TAG, "mGoogleApiClient.isConnected() == false");
			setRegionObserving(false, context);
			return;
		}

		// 既存の登録を削除する
		try{
			s3.h_2.c.b(googleApiClient, getGeofencePendingIntent(context))
					.setResultCallback(new x2.k_2<Status>() {
						@Override
						public void a(Status status) {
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

}
