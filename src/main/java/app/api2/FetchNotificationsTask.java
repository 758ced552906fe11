/*
 * Registers the FCM token with the server in the background. On success it records that
 * notifications are registered, saves the response data, rechecks both geofence observation types
 * and continues to the screen for fromPage. StartupNavigator starts it when no notification term
 * id is stored, and marks it quiet when fromPage is null. On failure catchException registers
 * listeners by error code. Retrying goes back through fetchNotificationOrUpdate with the same
 * token, so the term id is checked again at that point.
 */
package app.api2;

import android.app.Dialog;
import android.content.Context;

import app.api.NotificationApi;
import app.auth.GeofenceRegionManager;
import app.dialog.CommonDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.request.NotificationsRequest;
import com.zennolor.SmartRAC.model.response.NotificationsResponse;

import logging.Logger;

class FetchNotificationsTask extends ErrorHandlingTask<Void, Void, NotificationsResponse> {
    final BaseActivity activity;
    /**
     * Token from onTokenComplete. It is logged in full before the request and reused unchanged by
     * the retry listener.
     */
    final String token;
    /**
     * Null when the caller gave no page. The task is then quiet, and a successful result calls
     * navigateByFromPage with null, which opens reminder settings.
     */
    final String fromPage;

    FetchNotificationsTask(Context context, BaseActivity activity, String token, String fromPage) {
        // Unlike the other tasks here, this one takes no silent flag and uses the one-argument
        // ErrorHandlingTask constructor.
        super(context);
        this.activity = activity;
        this.token = token;
        this.fromPage = fromPage;
    }

    @Override
    protected NotificationsResponse doInBackground(Void x) throws ApiException {
        return fetchNotifications(x);
    }

    @Override
    protected void handleResult(NotificationsResponse result) {
        handleNotifications(result);
    }

    @Override
    protected NotificationsResponse catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            // Error codes not named below register no listener.
            switch (errorCode) {
                // E-21291-00006 and the two 026xx codes share the retry listener.
                case "E-21291-00006":
                case "E-21291-02604":
                case "E-21291-02605":
                    setPositiveListener(new FetchNotificationsRetryListener(this));
                    break;
                // The version title and close-all-activities listener are set for any fromPage,
                // unlike the device-detail tasks, which require showErrors.
                case "E-21291-00001":
                    setDialogTitle(activity.getString(R.string.dialog_title_version));
                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean b) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            EoliaApplication.getInstance().finishAllActivities();
                        }
                    });
                    break;
            }
        } else if (e instanceof ApiException) {
            // Only a splash-page non-HTTP ApiException gets a listener: the version title plus a
            // negative listener that closes every activity.
            if ("from_page_splash".equals(fromPage)) {
                setDialogTitle(activity.getString(R.string.dialog_title_version));
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean b) {
                    }

                    @Override
                    public void onConfirm(Dialog dialog) {
                        EoliaApplication.getInstance().finishAllActivities();
                    }
                });
            }
        }
        return super.catchException(e);
    }

    // Async: FCM registration API call, then StartupNavigator navigateByFromPage(); retry goes through StartupNavigator fetchNotificationOrUpdate().
    protected NotificationsResponse fetchNotifications(Void x) throws ApiException {
        NotificationApi api = new NotificationApi(activity);
        NotificationsRequest requestModel = new NotificationsRequest();
        // The token is logged in full under StartupNavigator's tag.
        Logger.log(StartupNavigator.TAG, "FirebaseInstanceId token=" + token);
        requestModel.fcmToken = token;
        requestModel.osType = activity.getString(R.string.os_type);
        return api.postNotifications(requestModel);
    }

    // Async callback: notification response -> navigateByFromPage().
    protected void handleNotifications(NotificationsResponse response) {
        // A null response does nothing, so no navigation follows.
        if (response != null) {
            // The static registered flag is set before the data is saved and navigation starts.
            EoliaApplication.notificationsRegistered = true;
            response.saveData(activity);
            // Both geofence observation types are rechecked after each successful registration.
            GeofenceRegionManager.checkRegionObservationState(activity, "TYPE_NOT_FORGET");
            GeofenceRegionManager.checkRegionObservationState(activity, "TYPE_GO_HOME");
            StartupNavigator.navigateByFromPage(activity, fromPage);
        }
    }
}
