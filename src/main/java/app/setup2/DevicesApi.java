/*
 * Fetches the user's device list on a background task and, from whether the device named by the
 * params key "hashguId" appears in it, picks the next setup step. The next step is either
 * continuing Wi-Fi info setup, the main screen or the repair-confirm screen. fetchDevicesWith
 * stores the callback on this outer object before starting GetDevicesTask, and the task's result
 * and error handlers read it from there. The WifiConnector's wait dialog is expected to be showing
 * already. Each path either dismisses it through hideLoading or passes the connector on to
 * StartupNavigator. On error code E-21291-00006 the task can call fetchDevicesWith again with the
 * same arguments.
 */
package app.setup2;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;


import app.auth.WifiConnector;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.gwconnect.GWRepairConfirmActivity;
import com.zennolor.SmartRAC.model.aircon.ApLaundryInfoModel;
import com.zennolor.SmartRAC.model.response.DevicesResponse;
import com.zennolor.SmartRAC.model.response.DevicesResponse.Device;

import app.errors.ErrorHandlingTask;

import app.dialog.BaseDialogFragment;
import app.dialog.CommonDialog;

import net.TaskRunner;

import app.api2.StartupNavigator;

import app.error.ApiException;
import app.error.HttpErrorException;

import logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;

public class DevicesApi {
    private static final String TAG = "u";
    BaseActivity activity;

    /**
     * Set by fetchDevicesWith and read later by the task's handlers, so a second fetch started
     * before the first finishes replaces the callback both use.
     */
    BaseDialogFragment callback;

    public DevicesApi(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Shortcut with no callback and wifiNewType false, so handleResult never looks at the stored
     * QR product number.
     */
    public void fetchDevices(WifiConnector wifiConnector, HashMap<String, String> params) {
        fetchDevicesWith(wifiConnector, params, null, false);
    }

    public void fetchDevicesWith(WifiConnector wifiConnector, HashMap<String, String> params, BaseDialogFragment callback, boolean wifiNewType) {
        Logger.debug(TAG,"getDevicesApi START");
        this.callback = callback;
        // Runs asynchronously, so the END log line prints before the request completes; the wait
        // dialog is dismissed by the task, not here.
        TaskRunner.execute(new GetDevicesTask(activity, wifiConnector, params, wifiNewType), new Void[0]);
        Logger.debug(TAG,"getDevicesApi END");


    }

    private class GetDevicesTask extends ErrorHandlingTask<Void, Void, DevicesResponse> {
        WifiConnector request;
        HashMap<String, String> params;
        boolean wifiNewType;

        GetDevicesTask(Activity activity, WifiConnector wifiConnector, HashMap<String, String> params, boolean wifiNewType) {
            super(activity, false);
            this.request = wifiConnector;
            this.params = params;
            this.wifiNewType = wifiNewType;

        }

        /**
         * Called before the branches that end the flow here (main screen, confirm screen,
         * list-less response, errors); branches that hand request to StartupNavigator leave the
         * dialog open.
         */
        private void hideLoading() {
            request.dismissDialog(activity);
        }



        @Override
        protected DevicesResponse doInBackground(Void param) throws ApiException {

            // The request always uses the fixed "wifi" argument; params play no part in it and are
            // only used to match the result.
            return new app.api.DevicesApi(activity).getDevices("wifi");
        }

        @Override
        protected void handleResult(DevicesResponse response) {
            // Missing keys read as null; a null hashguId equals no device, so the flow falls
            // through to the partId checks.
            String hashguId = params.get("hashguId");
            String commId = params.get("commId");
            String partId = params.get("partId");
            if (response != null) {
                if(response.userDeviceListModel!=null){
                    Device hashGuIdDevice = null;
                    // Stops at the first device whose hashedGuid equals the requested one, so with
                    // duplicates only the earliest entry is used.
                    for(int i=0;i<response.userDeviceListModel.size();i++){
                        Device device = response.userDeviceListModel.get(i);
                        if(device.hashedGuid.equals(hashguId)){
                            hashGuIdDevice = device;
                            break;
                        }
                    }

                    // The model starts from the request params and is overwritten with server
                    // values when a match exists; e.g. a params partId "A" is replaced by the
                    // matched device's productCode.
                    ApLaundryInfoModel model = new ApLaundryInfoModel();
                    model.partId = partId;
                    model.commId = commId;
                    model.hashGuId = hashguId;

                    if (hashGuIdDevice != null) {
                        model.isLogin = true;
                        model.initializeFlg = hashGuIdDevice.initializeFlg;
                        model.nickName = hashGuIdDevice.nickName;
                        model.partId = hashGuIdDevice.productCode;
                        model.commId = hashGuIdDevice.applianceId;
                        model.hashGuId = hashGuIdDevice.hashedGuid;

                    }

                    // Matched device: initializeFlg true continues Wi-Fi info setup with the
                    // server data; false dismisses the dialog and goes straight to the main
                    // screen.
                    if(hashGuIdDevice != null){
                        if(hashGuIdDevice.initializeFlg) {
                            StartupNavigator.updateWifiInfoProgress(activity, model, request, true, callback);
                        }else{
                            hideLoading();
                            StartupNavigator.openMain(activity);
                        }
                    }else{
                        if(!TextUtils.isEmpty(partId)){
                            StartupNavigator.updateWifiInfoProgress(activity, model, request, true, callback);
                        }else{
                            // Only the new-type flow may take the part id from stored QR data, and
                            // only when hasDeviceData is set, qrCodeData exists and its product
                            // number is non-empty; otherwise it opens the confirm screen, as the
                            // older flow always does.
                            if(wifiNewType) {
                                if(EoliaApplication.getInstance().hasDeviceData){
                                    if(EoliaApplication.getInstance().qrCodeData!=null) {
                                        String partIdFromProduct = EoliaApplication.getInstance().qrCodeData.getProductNo();
                                        if (!TextUtils.isEmpty(partIdFromProduct)) {
                                            model.partId = partIdFromProduct;
                                            StartupNavigator.updateWifiInfoFromPage(activity, model, request, true, callback, "repaired");
                                            // Returning here keeps the confirm screen from also
                                            // opening.
                                            return;
                                        }
                                    }
                                }
                                startConfirmActivity(model, response);
                            }else {
                                startConfirmActivity(model, response);
                            }
                        }
                    }
                }else{
                    // A response without a device list only dismisses the dialog and navigates
                    // nowhere; a null response skips every step above.
                    hideLoading();
                }

            }

        }


        @Override
        protected DevicesResponse catchException(final Exception e) {

            // The wait dialog goes away before any error dialog is configured.
            hideLoading();
            if(e instanceof HttpErrorException) {
                HttpErrorException he = (HttpErrorException) e;
                String errorCode = he.getErrorInfo().getCode();
                // Codes not listed below set no listener before super.catchException runs.
                switch (errorCode) {
                    case "E-21291-00001":
                        setDialogTitle(activity.getString(R.string.ecosys_start_err));
                        setPositiveListener(new CommonDialog.ResultListener(){

                            @Override
                            public void onResult(boolean resultValue) {

                            }

                            @Override
                            public void onConfirm(Dialog dialog){
                                EoliaApplication.getInstance().logout();
                            }
                        });
                        break;
                    // Confirm reshows the wait dialog with its last text and reruns the whole
                    // fetch with the same connector, params, callback and flag; declining
                    // (onResult false) returns to connection-type selection.
                    case "E-21291-00006":
                        setPositiveListener(new CommonDialog.ResultListener(){

                            @Override
                            public void onResult(boolean resultValue) {
                                if (!resultValue) {
                                    SetupController.getInstance(activity).openConnectTypeActivity(activity, callback);
                                }
                            }

                            @Override
                            public void onConfirm(Dialog dialog){
                                request.showWaitDialog(activity, request.lastDialogText);
                                fetchDevicesWith(request, params, callback, wifiNewType);
                            }
                        });
                        break;
                    case "E-21291-00901":
                    case "E-21291-00902":
                    case "E-21291-00905":
                    case "E-21291-00906":
                        setPositiveListener(new CommonDialog.ResultListener(){

                            @Override
                            public void onResult(boolean resultValue) {

                            }

                            @Override
                            public void onConfirm(Dialog dialog){
                                SetupController.getInstance(activity).openConnectTypeActivity(activity, callback);
                            }
                        });
                        break;
                }
            }else{
                // Non-HTTP failures get a negative-button listener that reopens connection-type
                // selection only when StartupNavigator reports the current page as a Wi-Fi setup
                // page.
                setNegativeListener(new CommonDialog.ResultListener(){

                    @Override
                    public void onResult(boolean resultValue) {

                    }

                    @Override
                    public void onConfirm(Dialog dialog){
                        if (StartupNavigator.isWifiSetupPage(activity, callback)) {
                            SetupController.getInstance(activity).openConnectTypeActivity(activity, callback);
                        }
                    }
                });
            }

            // The title and listeners set above must be in place before this call, which supplies
            // the return value.
            return super.catchException(e);
        }


        public void startConfirmActivity(ApLaundryInfoModel model, DevicesResponse response){
            hideLoading();
            // The cast requires the response list to be an ArrayList; any other List type throws
            // ClassCastException here.
            ArrayList<Device> deviceList = (ArrayList<Device>) response.userDeviceListModel;
            Intent intent = new Intent(activity, GWRepairConfirmActivity.class);
            // Passes the model, the full device list and the flow flag under the keys base_data,
            // base_list and wifi_new_type.
            intent.putExtra("base_data"	, model);
            intent.putExtra("base_list", deviceList);
            intent.putExtra("wifi_new_type", wifiNewType);
            activity.startActivity(intent);
        }

    }
}
