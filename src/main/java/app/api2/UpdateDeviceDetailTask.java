/*
 * Sends the edited device details to the server for the response's appliance id in the background.
 * On completion it reuses the connector's still-open wait dialog to show the registration-finished
 * message. It opens the main screen once that dialog reports true.
 * StartupNavigator.updateDeviceDetail builds the request and starts this task, including from the
 * device-detail tasks' nickname branch, which leaves the wait dialog open. On failure the wait
 * dialog is dismissed and listeners are chosen by error code. From a wifi setup screen, two codes
 * jump straight to wifi top.
 */
package app.api2;

import android.app.Dialog;
import android.content.Context;

import app.api.DevicesApi;
import app.auth.WifiConnector;
import app.cache.AppPrefs;
import app.dialog.BaseDialogFragment;
import app.dialog.CommonDialog;
import app.dialog.ProgressDialogFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.WifiConnectConfirmActivity;
import com.zennolor.SmartRAC.model.request.DevicesDetailUpdateRequest;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;

import logging.Logger;

// Async: nickname PUT API, then StartupNavigator openMain(), or setup navigation on wifi-related errors.
class UpdateDeviceDetailTask extends ErrorHandlingTask<DevicesDetailUpdateRequest, Void, Boolean> {
    /**
     * Holds the wait dialog used for the success message. updateDeviceDetail creates one when it
     * is called with none.
     */
    final WifiConnector connector;
    final BaseActivity activity;
    final BaseDialogFragment dialogFragment;
    final boolean showErrors;
    /**
     * Provides applianceId for the PUT. The editable fields travel in the request passed to
     * doInBackground.
     */
    final DevicesDetailResponse response;

    UpdateDeviceDetailTask(Context context, boolean silent, WifiConnector connector,
                           BaseActivity activity, BaseDialogFragment dialogFragment,
                           boolean showErrors, DevicesDetailResponse response) {
        super(context, silent);
        this.connector = connector;
        this.activity = activity;
        this.dialogFragment = dialogFragment;
        this.showErrors = showErrors;
        this.response = response;
    }

    @Override
    protected Boolean doInBackground(DevicesDetailUpdateRequest dataSource) throws ApiException {
        return updateDeviceDetailRequest(dataSource);
    }

    @Override
    protected void handleResult(Boolean status) {
        handleDeviceDetailUpdated(status);
    }

    @Override
    protected Boolean catchException(Exception e) {
        // Dismissed before branching, so the success path is the only one that keeps the wait
        // dialog.
        this.connector.dismissDialog(activity);
        if (e instanceof HttpErrorException) {
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            switch (errorCode) {
                case "E-21291-00012":
                case "E-21291-01217":
                    // On a wifi setup screen the user is sent to wifi top at once, before the base
                    // class handles the error. Elsewhere a listener is set only when showErrors is
                    // true.
                    if (StartupNavigator.isWifiSetupPage(activity, dialogFragment)) {
                        StartupNavigator.openWifiTop(activity);
                    } else if (showErrors) {
                        setPositiveListener(new CommonDialog.ResultListener() {
                            @Override
                            public void onResult(boolean b) {
                            }

                            @Override
                            public void onConfirm(Dialog dialog) {
                                EoliaApplication.getInstance().findActivity(WifiConnectConfirmActivity.class.getSimpleName());
                            }
                        });
                    }
                    break;
                // These two codes send the user to wifi top on confirm, whatever the screen.
                case "E-21291-01218":
                case "E-21291-01207":
                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean b) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            //goto wifi top
                            StartupNavigator.openWifiTop(activity);
                        }
                    });
                    break;
                // As in the fetch tasks, the version dialog is configured only with showErrors.
                case "E-21291-00001":
                    if (showErrors) {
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
                    }
                    break;
            }
        } else {
            //fall back to setup page
            setNegativeListener(new UpdateDeviceDetailSetupIfWifiListener(this));
        }
        // Every non-HTTP exception also gets UpdateDeviceDetailSetupIfWifiListener as its negative
        // listener before this hand-off.
        return super.catchException(e);
    }

    // Task end: nickname PUT call -> handleDeviceDetailUpdated().
    protected Boolean updateDeviceDetailRequest(DevicesDetailUpdateRequest requestModel) throws ApiException {
		Logger.log(StartupNavigator.TAG,"doBackground START");
		DevicesApi api = new DevicesApi(activity);
        // The appliance id comes from the response, not the request. putDevicesDetail's boolean
        // becomes the task result.
        boolean result = api.putDevicesDetail(requestModel, response.applianceId);
        Logger.log(StartupNavigator.TAG, "doBackground END");
        return result;
    }

    // Async callback: nickname update -> StartupNavigator openMain().
    protected void handleDeviceDetailUpdated(Boolean result) {
			Logger.log(StartupNavigator.TAG,"onPostedExecute START");
			// The AirconDeviceModify flag is saved before the finished message appears.
			AppPrefs.saveAirconDeviceModify(activity, true);
            // The finished message is shown in the same wait dialog that stayed open through the
            // fetch and the update.
            this.connector.waitDialog.showSentMessage(activity.getString(R.string.message_finished_for_registeration));
			this.connector.waitDialog.setResultListener(new ProgressDialogFragment.ResultListener() {
				@Override
				public void onResult(boolean b) {
                    // Only a true result from the wait dialog opens the main screen. A false
                    // result leaves the user on the current screen.
                    if (b) {
                        StartupNavigator.openMain(activity);
                    }
				}
			});
    }
}
