/*
 * Shows the options screen for one registered device and carries out its deletion. The back button
 * returns to the device list via changeFragment. The delete button forwards to the confirmation
 * layout when MODEL_COUNT is 1; otherwise it resolves the gateway product id and starts
 * DeleteDeviceTask. That task calls DevicesApi, sends analytics on success, and removes the
 * appliance from the app-wide caches and stored preferences. It then either opens the gateway
 * disconnection screen or returns to the list. For three server error codes it attaches a dialog
 * listener that retries, opens the main screen, or returns to the list.
 */
package app.devicelist;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.api.DevicesApi;
import app.api2.DebouncedClickListener;
import app.api2.StartupNavigator;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import app.dialog.CommonDialog;
import app.dialog2.ManagedFragment;
import app.error.ApiException;
import app.error.HttpErrorException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWDisconnectionActivity;
import com.zennolor.SmartRAC.model.MyDevice;
import com.zennolor.SmartRAC.model.aircon.Aircon;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.TaskRunner;

public class DeviceOptionsFragment extends ManagedFragment<MyDeviceActivity>{
    static final String TAG = "b";
    /**
     * Filled from the MODEL_GW_PRODUCT_ID argument, or from the device's gw_info when that
     * argument is null or empty. DeleteDeviceTask reads it through its fragment reference.
     */
    String gwProductId;

    protected int getLayoutResId() {
        return 2131493148;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");
        if (AppUtils.restartAppIfNeeded(activity)) {
            return null;
        }
        if (container == null) {
            return null;
        }

        final ViewGroup root = (ViewGroup) inflater.inflate(getLayoutResId(), container, false);

        final Button mBackButton = root.findViewById(R.id.back);
        mBackButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.debug(TAG, "onClick START");
                Logger.debug(TAG, "onClick END");
                ((MyDeviceActivity) activity).changeFragment(2131493151, true);
            }
        });
        final Button mDeleteDevice = root.findViewById(R.id.deleteDevice_button);

        final Bundle arguments = getArguments();
        gwProductId = arguments.getString("MODEL_GW_PRODUCT_ID");
        mDeleteDevice.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.debug(TAG, "onClick START");

                // getInt returns 0 for a missing key, so an absent count takes the direct-delete
                // branch.
                int modelCount = arguments.getInt("MODEL_COUNT");

                // The whole arguments bundle is forwarded, so the confirmation screen sees the
                // same MODEL_NAME and MODEL_GW_PRODUCT_ID.
                if (modelCount == 1) {
                    ((MyDeviceActivity) activity).navigateTo(2131493149, arguments);
                }
                else {
                    DevicesResponse.Device selectedDevice = (DevicesResponse.Device)
                            arguments.getSerializable("MODEL_NAME");

                    if (selectedDevice != null) {
                        // A non-empty argument value takes precedence; the device's gw_info only
                        // fills a gap.
                        if (gwProductId == null || "".equals(gwProductId)) {
                            // If gw_info is null, gwProductId stays null or empty and is sent that
                            // way to the disconnection screen.
                            if (selectedDevice.gw_info != null) {
                                gwProductId = selectedDevice.gw_info.gw_product_id;
                            }
                        }
                        deleteDevice(selectedDevice);
                    } else {
                        // No task is started for a missing device.
                        Logger.error(TAG, "UserDeviceModel get Failed");
                    }
                }
                Logger.debug(TAG, "onClick END");
            }
        });

        Logger.debug(TAG, "onCreateView END");
        return root;
    }

    /**
     * Called both by the delete button and by RetryDeleteListener; each call builds and runs a new
     * task for the given device.
     */
    final void deleteDevice(DevicesResponse.Device selectedDevice) {
        final Void[] none = new Void[0];
        TaskRunner.execute(new DeleteDeviceTask(this, activity, selectedDevice), none);
    }

    /**
     * Holds the fragment explicitly so that the nested dialog listeners can reach its activity,
     * gwProductId and deleteDevice. The target device is fixed for the lifetime of the task.
     */
    class DeleteDeviceTask extends ErrorHandlingTask {
        final DeviceOptionsFragment fragment;
        final DevicesResponse.Device targetDevice;

        DeleteDeviceTask(DeviceOptionsFragment fragment, Context context,
                         DevicesResponse.Device targetDevice) {
            super(context);
            this.fragment = fragment;
            this.targetDevice = targetDevice;
        }

        @Override
        protected Boolean catchException(final Exception e) {
            // Some server error codes get a dedicated action on the error dialog
            if (e instanceof HttpErrorException) {
                // The error code from the HTTP error is matched as a string, and unmatched codes
                // keep the default dialog behaviour.
                switch (((HttpErrorException) e).getErrorInfo().getCode()) {
                    case "E-21291-00006":
                        // Confirming this error dialog reruns the delete for the same device.
                        setPositiveListener(new RetryDeleteListener(this));
                        break;
                    case "E-21291-01301":
                        setPositiveListener(new DialogCloseListener(this));
                        break;
                    case "E-21291-01303":
                        setPositiveListener(new ErrorDialogListener(this));
                        break;
                    default:
                        break;
                }
            }
            // The listener is set before delegating, so it is already in place when the base class
            // handles the exception. Its return value is passed back as the task result.
            return (Boolean) super.catchException(e);
        }

        protected Boolean unregisterDevice(Void arg) throws ApiException {
            // The type sent to the API is always "3", independent of targetDevice.appliance_type.
            String applianceType = "3";
            return new DevicesApi(fragment.activity).deleteDevice(targetDevice.applianceId, applianceType);
        }

        @Override
        protected void handleResult(Object o) {
            onDeleteFinished((Boolean) o);
        }

        @Override
        protected Object doInBackground(Object o) throws ApiException {
            return unregisterDevice((Void) o);
        }

        protected void onDeleteFinished(Boolean succeeded) {
            // A false result only logs an error: caches stay untouched and the screen does not
            // change.
            if (succeeded) {
                String productCode = targetDevice.productCode;
                String mModel = AppUtils.normalizeProductCode(productCode);
                Map<String, String> parameters = new HashMap<>();
                parameters.put("ANALYTICE_MY_DEVICE_PRODUCT", mModel);
                EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("ANALYTICE_MY_DEVICE_DELETE", parameters).build());
                Bundle firebaseParameters = new Bundle();
                firebaseParameters.putString("action", "Unregister");
                firebaseParameters.putString("model", mModel);
                new AppUtils().logEvent(firebaseParameters, fragment.activity);

                // Drop the deleted appliance from the cached lists and its stored settings
                for (Aircon aircon : EoliaApplication.getInstance().appInfo.getAirconArray()) {
                    if (aircon.getBaseInfo().getApplianceId().equals(targetDevice.applianceId)) {
                        EoliaApplication.getInstance().appInfo.getAirconArray().remove(aircon);
                        AppPrefs.removeStringWithPrefix(
                                fragment.activity,
                                aircon.getBaseInfo().getApplianceId(),
                                "aircon_main_settings"
                        );
                        AppPrefs.removeStringWithPrefix(
                                fragment.activity,
                                aircon.getBaseInfo().getApplianceId(),
                                "weatherForecast"
                        );
                        AppPrefs.removeStringWithPrefix(
                                fragment.activity,
                                aircon.getBaseInfo().getApplianceId(),
                                "VisualizeError"
                        );
                        break;
                    }
                }

                // Group data is optional, so the group list is only searched when both it and its
                // aircon list exist.
                if (EoliaApplication.getInstance().groupData != null && EoliaApplication.getInstance().groupData.groupAircons != null) {

                    Iterator<Aircon> it = EoliaApplication.getInstance().groupData.groupAircons.iterator();
                    while (it.hasNext()) {
                        Aircon appliance = it.next();
                        if (appliance.getBaseInfo().getApplianceId().equals(targetDevice.applianceId)) {
                            EoliaApplication.getInstance().groupData.groupAircons.remove(appliance);
                            break;
                        }
                    }
                }

                // The device list is matched on appliance_id, and only the first match is removed.
                for (MyDevice device : EoliaApplication.getInstance().myDevices) {
                    if (targetDevice.applianceId.equals(device.appliance_id)) {
                        EoliaApplication.getInstance().myDevices.remove(device);
                        break;
                    }
                }

                // This uses the same rule as the confirmation screen: for appliance_type 2, a
                // device_register_num of 0 or 1 opens the disconnection screen with
                // TYPE_MYDEVICES. A value of 2 or more returns to the list.
                if (targetDevice.appliance_type == 2) {
                    if (targetDevice.device_register_num <= 1) {
                        Intent intent = new Intent(fragment.activity, GWDisconnectionActivity.class);
                        intent.putExtra(
                                "INTENT_SCREEN_TYPE", "TYPE_MYDEVICES");
                        intent.putExtra(
                                "INTENT_GATEWAY_PRODUCT_ID", fragment.gwProductId);
                        intent.putExtra(
                                "INTENT_APPLIANCE_ID", targetDevice.applianceId);
                        ((MyDeviceActivity) fragment.activity).startActivityForResult(intent, 1);
                        ((MyDeviceActivity) fragment.activity).finish();
                    }
                    else {
                        ((MyDeviceActivity) fragment.activity).changeFragment(2131493151, true);
                    }
                }
                else {
                    ((MyDeviceActivity) fragment.activity).changeFragment(2131493151, true);
                }
            } else {
                Logger.error(TAG, "UserDeviceModel get Failed");
            }
        }

        /**
         * Both DialogCloseListener and the other listeners act only on onConfirm; onResult does
         * nothing.
         */
        class DialogCloseListener implements CommonDialog.ResultListener {
            final DeleteDeviceTask deleteTask;

            DialogCloseListener(DeleteDeviceTask parent) {
                deleteTask = parent;
            }

            @Override
            public void onResult(boolean succeeded) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                // Confirming leaves the device screens and opens the main screen.
                StartupNavigator.openMain(deleteTask.fragment.activity);
            }
        }

        class ErrorDialogListener implements CommonDialog.ResultListener {
            final DeleteDeviceTask deleteTask;

            ErrorDialogListener(DeleteDeviceTask parent) {
                deleteTask = parent;
            }

            @Override
            public void onResult(boolean succeeded) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                ((MyDeviceActivity) deleteTask.fragment.activity)
                        .changeFragment(2131493151, true);
            }
        }

        class RetryDeleteListener implements CommonDialog.ResultListener {
            final DeleteDeviceTask deleteTask;

            RetryDeleteListener(DeleteDeviceTask parent) {
                deleteTask = parent;
            }

            @Override
            public void onResult(boolean succeeded) {
            }

            @Override
            public void onConfirm(Dialog dialog) {
                // Starts a fresh DeleteDeviceTask through the fragment rather than reusing this
                // one.
                deleteTask.fragment.deleteDevice(deleteTask.targetDevice);
            }
        }
    }
}
