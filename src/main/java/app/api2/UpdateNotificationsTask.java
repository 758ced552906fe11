/*
 * Updates an existing FCM registration, identified by the stored notification term id, with the
 * current token and OS type. StartupNavigator starts it when a term id is stored. On a true result
 * it rechecks both geofence observation types, sets the registered flag and navigates for
 * fromPage. Error listeners follow the same pattern as FetchNotificationsTask, with E-21291-00006
 * and the two 027xx codes retrying through fetchNotificationOrUpdate via
 * UpdateNotificationsErrorListener.
 */
package app.api2;

import android.app.Dialog;
import android.content.Context;

import app.api.NotificationApi;
import app.auth.GeofenceRegionManager;
import app.cache.AppPrefs;
import app.dialog.CommonDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.model.request.NotificationsUpdateRequest;

import logging.Logger;

// Async: FCM update API call, then StartupNavigator navigateByFromPage(); retry goes through StartupNavigator fetchNotificationOrUpdate().
class UpdateNotificationsTask extends ErrorHandlingTask<Void, Void, Boolean> {
    final BaseActivity activity;
    /**
     * Token from onTokenComplete. It is logged in full and reused unchanged by the error
     * listener's retry.
     */
    final String token;
    /**
     * Null marks the task quiet, as set by StartupNavigator, and after success it makes
     * navigateByFromPage open reminder settings.
     */
    final String fromPage;

    UpdateNotificationsTask(Context context, boolean silent, BaseActivity activity, String token, String fromPage) {
        // StartupNavigator constructs it with silent false.
        super(context, silent);
        this.activity = activity;
        this.token = token;
        this.fromPage = fromPage;
    }

    @Override
    protected Boolean doInBackground(Void x) throws ApiException {
        return updateNotifications(x);
    }

    @Override
    protected void handleResult(Boolean result) {
        handleUpdateResult(result);
    }

    @Override
    protected Boolean catchException(Exception e) {
        if (e instanceof HttpErrorException) {
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            // Unlisted codes register no listener before delegating.
            switch (errorCode) {
                case "E-21291-00006":
                case "E-21291-02705":
                case "E-21291-02706":
                    setPositiveListener(new UpdateNotificationsErrorListener(this));
                    break;
                // Version handling applies for any fromPage.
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
            // A non-HTTP ApiException gets a listener only on the splash page.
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


    // Task end: FCM update call (UpdateNotificationsTask).
    protected Boolean updateNotifications(Void x) throws ApiException {
        // update notification
        NotificationApi api = new NotificationApi(activity);
        NotificationsUpdateRequest requestModel = new NotificationsUpdateRequest();
        Logger.log(StartupNavigator.TAG, "FirebaseInstanceId token=" + token);
        requestModel.fcmToken = token;
        requestModel.osType = activity.getString(R.string.os_type);
        // termId is read from AppPrefs during the background step rather than passed in, so it
        // reflects the value stored when the request runs.
        requestModel.termId = AppPrefs.loadNotificationTermId(activity);
        return api.updateNotifications(requestModel);
    }

    // Async callback: notification update -> navigateByFromPage().
    protected void handleUpdateResult(Boolean result) {
        // A false result ends the flow here with no navigation and no flag change.
        if (result) {
            GeofenceRegionManager.checkRegionObservationState(activity, "TYPE_NOT_FORGET");
            GeofenceRegionManager.checkRegionObservationState(activity, "TYPE_GO_HOME");
            // Unlike FetchNotificationsTask, the flag is set after the geofence checks, and no
            // response data is saved.
            EoliaApplication.notificationsRegistered = true;
            StartupNavigator.navigateByFromPage(activity, fromPage);
        }
    }
}
