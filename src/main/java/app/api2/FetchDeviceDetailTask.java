/*
 * Looks up one device's status off the main thread and routes the user from the answer.
 * doInBackground posts a status request keyed by the model's hashed GUID, pauses, then reads the
 * status back. handleResult passes that response to handleDeviceDetail, which resubmits existing
 * details through StartupNavigator.updateDeviceDetail when a nickname is present and otherwise
 * opens the registration screen. On failure catchException dismisses the wait dialog and installs
 * dialog listeners chosen by error code. Several of these listeners are separate classes that hold
 * this task and read its final fields.
 */
package app.api2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import app.api.StatusApi;
import app.auth.StringUtils;
import app.auth.WifiConnector;
import app.dialog.BaseDialogFragment;
import app.dialog.CommonDialog;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.WifiMyDeviceLoginActivity;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;
import com.zennolor.SmartRAC.model.response.DevicesDetailResponse;
import com.zennolor.SmartRAC.model.response.GuidResponse;

// Async orchestration: triggers GUID status polling, then delegates to MyDevice registration UI or update flow.
class FetchDeviceDetailTask extends ErrorHandlingTask<ApLaundryInfoModel, Void, DevicesDetailResponse> {
    /**
     * Owner of the wait dialog. Every exit path here dismisses it except the nickname branch,
     * which passes it on to UpdateDeviceDetailTask still open.
     */
    final WifiConnector connector;
    final BaseActivity activity;
    final BaseDialogFragment dialogFragment;
    /**
     * Holds the isUserRegistrationCheck flag from StartupNavigator. It gates the version dialog
     * for E-21291-00001 and steers the reload and retry listeners.
     */
    final boolean showErrors;
    /**
     * Supplies the part id, hashed GUID, serial number and repair status that are copied into the
     * response before registration. StartupNavigator passes the same model again as the
     * doInBackground argument.
     */
    final ApLaundryInfoModel deviceModel;

    FetchDeviceDetailTask(Context context, boolean silent, WifiConnector connector,
                          BaseActivity activity, BaseDialogFragment dialogFragment, boolean showErrors, ApLaundryInfoModel deviceModel) {
        // StartupNavigator.updateWifiInfoProgress, the only constructor call shown, passes silent
        // as false.
        super(context, silent);
        this.connector = connector;
        this.activity = activity;
        this.dialogFragment = dialogFragment;
        this.showErrors = showErrors;
        this.deviceModel = deviceModel;
    }

    @Override
    protected DevicesDetailResponse doInBackground(ApLaundryInfoModel model) throws InterruptedException, ApiException {
        return fetchDeviceDetail(model);
    }

    @Override
    protected void handleResult(DevicesDetailResponse response) {
        handleDeviceDetail(response);
    }

    @Override
    protected DevicesDetailResponse catchException(Exception e) {
        // Dismissed before any branch, so every kind of failure closes the wait dialog. The reload
        // listener reopens it if the user retries.
        this.connector.dismissDialog(activity);
        if (e instanceof HttpErrorException) {
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            // Codes not listed register no listener before the call is delegated to the base
            // class.
            switch (errorCode) {
                // Confirming reruns the whole fetch through FetchDeviceDetailReloadListener.
                case "E-21291-00006":
                    setPositiveListener(new FetchDeviceDetailReloadListener(this));
                    break;
                // These four codes share one inline listener that opens wifi top on confirm.
                case "E-21291-01401":
                case "E-21291-01410":
                case "E-21291-01411":
                case "E-21291-01412":
                    // navigate to wifi top
                    setPositiveListener(new CommonDialog.ResultListener() {
                        @Override
                        public void onResult(boolean b) {
                        }

                        @Override
                        public void onConfirm(Dialog dialog) {
                            StartupNavigator.openWifiTop(activity);
                        }
                    });
                    break;
                // On confirm the next screen depends on showErrors and on AppUtils.hasAircon();
                // see FetchDeviceDetailRetryListener.
                case "E-21291-01403":
                    setPositiveListener(new FetchDeviceDetailRetryListener(this));
                    break;
                // These four codes always open the connect-type setup on confirm.
                case "E-21291-01404":
                case "E-21291-01405":
                case "E-21291-01406":
                case "E-21291-01407":
                    setPositiveListener(new FetchDeviceDetailSetupListener(this));
                    break;
                // The version title and the close-all-activities listener are set only when
                // showErrors is true. Without it, this code gets no listener here.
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
            ApiException apiException = (e instanceof ApiException) ? (ApiException)e : null;
            // Non-HTTP failures set a negative listener rather than a positive one. An
            // ApiException whose errorCode equals the K01060 string resource goes to wifi top. Any
            // other exception restarts setup, but only from a wifi setup screen.
            if (apiException != null && apiException.errorCode.equals(this.activity.getString(R.string.K01060))) {
                setNegativeListener(new CommonDialog.ResultListener() {
                    @Override
                    public void onResult(boolean b) {
                    }
                    @Override
                    public void onConfirm(Dialog dialog) {
                        StartupNavigator.openWifiTop(activity);
                    }
                });
            } else {
                setNegativeListener(new FetchDeviceDetailSetupIfWifiListener(this));
            }
        }
        // Delegates to ErrorHandlingTask once the listeners are registered and returns its value
        // unchanged.
        return super.catchException(e);
    }

    // Task end: GUID status call (returns DevicesDetailResponse) consumed by handleDeviceDetail().
    protected DevicesDetailResponse fetchDeviceDetail(ApLaundryInfoModel dataSource) throws InterruptedException, ApiException {

        // A GuidResponse object serves as the request body, and only its productCode is filled in
        // here.
        GuidResponse requestModel = new GuidResponse();
        // A null or empty partId is sent as the literal "Unknown". For example, partId "" gives
        // productCode "Unknown".
        if (dataSource.partId!=null && !dataSource.partId.isEmpty()) {
            requestModel.productCode = dataSource.partId;
        } else {
            requestModel.productCode = "Unknown";
        }

        StatusApi api = new StatusApi(activity);
        DevicesDetailResponse responseModel = null;
        // The status is read only when postStatus returns true. A false post leaves the result
        // null, and handleDeviceDetail then just dismisses the wait dialog.
        if (api.postStatus(requestModel, dataSource.hashGuId)) {
            // This is a two-second pause between the post and the read. An interrupt during it
            // throws InterruptedException out of doInBackground.
            Thread.sleep(2000L);
            responseModel = api.getStatus(dataSource.hashGuId);
        }
        return responseModel;
    }

    // Async callback: GUID status response -> update nickname flow (UpdateDeviceDetailTask) or registration UI.
    protected void handleDeviceDetail(DevicesDetailResponse dataSource) {
        if (dataSource != null) {
            // With a non-empty nickName the details are resubmitted through updateDeviceDetail.
            // The same connector is passed on, so the wait dialog stays open for
            // UpdateDeviceDetailTask.
            if (StringUtils.isNotEmpty(dataSource.nickName)) {
                StartupNavigator.updateDeviceDetail(activity, dataSource, connector, showErrors, dialogFragment);
            } else {
                // to registration
                this.connector.dismissDialog(activity);
                // These four fields are overwritten from deviceModel before the response becomes
                // the dataSource extra, so the registration screen receives the locally known
                // values.
                dataSource.productCode = deviceModel.partId;
                dataSource.hashedGuid = deviceModel.hashGuId;
                dataSource.serialNumber = deviceModel.serialNumber;
                dataSource.repairStatus = deviceModel.repairStatus;
                Intent intent = new Intent(activity, WifiMyDeviceLoginActivity.class);
                // This compiles only because DevicesDetailResponse fits one of Intent.putExtra's
                // object overloads, such as Serializable or Parcelable.
                intent.putExtra("dataSource", dataSource);
                activity.startActivity(intent);
            }
        } else {
            this.connector.dismissDialog(activity);
        }
    }
}
