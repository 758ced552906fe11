/*
 * Looks up a device's status like the plain device-detail task, but also carries a repairStatus
 * string through to registration. The background step posts a status request for the model's
 * hashed GUID, pauses, and reads the status back. The result either resubmits existing details
 * through updateDeviceDetail or opens the registration screen with the response plus a separate
 * repair-status extra. Errors dismiss the wait dialog and attach listeners by code. Its reload
 * listener restarts through updateWifiInfoFromPage, so both the repair variant and its value
 * survive a retry.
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
class FetchDeviceDetailWithRepairTask extends ErrorHandlingTask<ApLaundryInfoModel, Void, DevicesDetailResponse> {
    /**
     * Owner of the wait dialog. It is dismissed on every path except the nickname branch, which
     * hands it on to UpdateDeviceDetailTask still showing.
     */
    final WifiConnector connector;
    final BaseActivity activity;
    final BaseDialogFragment dialogFragment;
    /**
     * Holds the isUserRegistrationCheck flag. It decides whether E-21291-00001 gets the version
     * dialog and how the reload and retry listeners navigate.
     */
    final boolean showErrors;
    /**
     * Supplies the hashed GUID used for the status calls and the four identifiers copied into the
     * response before registration.
     */
    final ApLaundryInfoModel deviceModel;
    /**
     * Repair status given by the caller. It is sent only as the dataSourceRepairStatus extra and
     * handed to the reload listener for a retry; the nickname branch does not use it.
     */
    final String repairStatus;

    FetchDeviceDetailWithRepairTask(Context context, boolean silent, WifiConnector connector,
                                    BaseActivity activity, BaseDialogFragment dialogFragment,
                                    boolean showErrors, ApLaundryInfoModel deviceModel,
                                    String repairStatus) {
        // updateWifiInfoFromPage, the only construction site shown, passes silent as false.
        super(context, silent);
        this.connector = connector;
        this.activity = activity;
        this.dialogFragment = dialogFragment;
        this.showErrors = showErrors;
        this.deviceModel = deviceModel;
        this.repairStatus = repairStatus;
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
        // Dismissed before branching, so any failure closes the wait dialog; the reload listener
        // shows it again on retry.
        this.connector.dismissDialog(activity);
        if (e instanceof HttpErrorException) {
            String errorCode = ((HttpErrorException) e).getErrorInfo().getCode();
            // An error code outside these cases gets no listener here.
            switch (errorCode) {
                // Confirming retries through FetchDeviceDetailWithRepairReloadListener, which
                // keeps repairStatus.
                case "E-21291-00006":
                    setPositiveListener(new FetchDeviceDetailWithRepairReloadListener(this));
                    break;
                // All four codes open wifi top on confirm.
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
                // The next screen depends on showErrors and on AppUtils.hasAircon(); see
                // FetchDeviceDetailWithRepairRetryListener.
                case "E-21291-01403":
                    setPositiveListener(new FetchDeviceDetailWithRepairRetryListener(this));
                    break;
                // Confirming any of these four codes opens the connect-type setup.
                case "E-21291-01404":
                case "E-21291-01405":
                case "E-21291-01406":
                case "E-21291-01407":
                    setPositiveListener(new FetchDeviceDetailWithRepairSetupListener(this));
                    break;
                // This code is configured only when showErrors is true. Otherwise no title or
                // listener is set for it.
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
            // Non-HTTP failures use a negative listener. A K01060 ApiException leads to wifi top,
            // and anything else restarts setup only when the failure came from a wifi setup
            // screen.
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
                setNegativeListener(new FetchDeviceDetailWithRepairSetupIfWifiListener(this));
            }
        }
        // Returns whatever ErrorHandlingTask produces after the listeners above are registered.
        return super.catchException(e);
    }

    // Task end: GUID status call (returns DevicesDetailResponse) consumed by handleDeviceDetail().
    protected DevicesDetailResponse fetchDeviceDetail(ApLaundryInfoModel dataSource) throws InterruptedException, ApiException {

        // Only productCode is set on this GuidResponse before it is posted as the request body.
        GuidResponse requestModel = new GuidResponse();
        // A missing or empty partId becomes "Unknown". For example, a null partId gives
        // productCode "Unknown".
        if (dataSource.partId!=null && !dataSource.partId.isEmpty()) {
            requestModel.productCode = dataSource.partId;
        } else {
            requestModel.productCode = "Unknown";
        }

        StatusApi api = new StatusApi(activity);
        DevicesDetailResponse responseModel = null;
        // The read happens only after a successful post. Otherwise null is returned, and
        // handleDeviceDetail then only dismisses the wait dialog.
        if (api.postStatus(requestModel, dataSource.hashGuId)) {
            // This is a fixed two-second wait. Being interrupted here surfaces as
            // InterruptedException from doInBackground.
            Thread.sleep(2000L);
            responseModel = api.getStatus(dataSource.hashGuId);
        }
        return responseModel;
    }

    // Async callback: GUID status response -> update nickname flow (UpdateDeviceDetailTask) or registration UI.
    protected void handleDeviceDetail(DevicesDetailResponse dataSource) {
        if (dataSource != null) {
            // A non-empty nickName sends the response back through updateDeviceDetail, keeping the
            // connector and its open wait dialog.
            if (StringUtils.isNotEmpty(dataSource.nickName)) {
                StartupNavigator.updateDeviceDetail(activity, dataSource, connector, showErrors, dialogFragment);
            } else {
                // to registration
                this.connector.dismissDialog(activity);
                // Fields from deviceModel replace the response's own before it is passed to the
                // registration screen.
                dataSource.productCode = deviceModel.partId;
                dataSource.hashedGuid = deviceModel.hashGuId;
                dataSource.serialNumber = deviceModel.serialNumber;
                dataSource.repairStatus = deviceModel.repairStatus;
                Intent intent = new Intent(activity, WifiMyDeviceLoginActivity.class);
                intent.putExtra("dataSource", dataSource);
                // The response's repairStatus comes from deviceModel, while this extra carries the
                // repairStatus given to the constructor, so the two can differ.
                intent.putExtra("dataSourceRepairStatus", repairStatus);
                activity.startActivity(intent);
            }
        } else {
            this.connector.dismissDialog(activity);
        }
    }
}
