/*
 * Shows the confirmation screen for deleting a device and, when delete is tapped, runs the
 * unregister call on a background task and then leaves the screen. onCreateView stores the gateway
 * product id from the fragment arguments and wires the back and delete buttons. The delete click
 * reads the selected device from the same arguments and hands it to deleteDevice. When the task
 * finishes, it sends analytics events if a product code is present and logs out. It then either
 * opens the gateway disconnection screen or a thank-you screen, and finishes the hosting activity
 * either way.
 */
package app.devicelist;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;

import app.api.DeleteApi;
import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.constants.ServiceConfig;
import app.dialog2.ManagedFragment;
import app.error.ApiException;
import app.errors.ErrorHandlingTask;
import logging.Logger;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.apptopmenu.ThankYouForYourUseActivity;
import com.zennolor.SmartRAC.activity.apptopmenu.settingtop.deviceList.MyDeviceActivity;
import com.zennolor.SmartRAC.activity.gwconnect.GWDisconnectionActivity;
import com.zennolor.SmartRAC.model.response.DevicesResponse;

import java.util.HashMap;
import java.util.Map;

import net.TaskRunner;
import com.zennolor.SmartRAC.activity.EoliaApplication;

public class DeviceDeleteFragment extends ManagedFragment<MyDeviceActivity> {
    private static final String TAG = DeviceOptionsFragment.class.getSimpleName();
    /**
     * Set from the MODEL_GW_PRODUCT_ID argument in onCreateView and read when building the
     * disconnection intent, so it is null if that argument was absent.
     */
    String gwProductId;

    /**
     * selectedDevice may be null; the anonymous task captures it and uses it only after the
     * background call. The empty Void array is passed as the task parameters.
     */
    private void deleteDevice(DevicesResponse.Device selectedDevice) {
        final Void[] none = new Void[0];
        // ErrorHandlingTask is driven through doInBackground, which delegates to unregisterDevice,
        // and handleResult, which delegates to onDeleteFinished.
        TaskRunner.execute(new ErrorHandlingTask(activity) {
            protected Boolean unregisterDevice(Void arg) throws ApiException {
                // The value returned by delete is not inspected: the method yields true whenever
                // the call returns without throwing, and an ApiException is left to
                // ErrorHandlingTask.
                new DeleteApi(activity).delete(null);
                return true;
            }

            // The flow below does not branch on result; it depends only on selectedDevice.
            protected void onDeleteFinished(Boolean result) {
                // Analytics are skipped for a null device or an empty product code, but logout and
                // navigation below still run.
                if (selectedDevice != null && StringUtils.isNotEmpty(selectedDevice.productCode)) {

                    String productCode = selectedDevice.productCode;
                    // The same normalized code goes into both the tracker event and the logEvent
                    // bundle.
                    String mModel = AppUtils.normalizeProductCode(productCode);
                    Map<String, String> parameters = new HashMap<>();
                    parameters.put("ANALYTICE_MY_DEVICE_PRODUCT", mModel);
                    EoliaApplication.getInstance().getAnalyticsTracker().send(AppUtils.buildAnalyticsEvent("ANALYTICE_MY_DEVICE_DELETE", parameters).build());
                    Bundle firebaseParameters = new Bundle();
                    firebaseParameters.putString("action", "Unregister");
                    firebaseParameters.putString("model", mModel);
                    new AppUtils().logEvent(firebaseParameters, activity);
                }
                // Logout happens before any navigation, whatever the device type.
                EoliaApplication.getInstance().logout();

                // A gateway that was registered only once also needs to be disconnected
                if (selectedDevice != null) {
                    // Only appliance_type 2 can lead to the disconnection screen, and only with at
                    // most one registration. For example, device_register_num 1 opens
                    // GWDisconnectionActivity, while 3 falls through to the thank-you screen.
                    if (selectedDevice.appliance_type == 2) {
                        if (selectedDevice.device_register_num <= 1) {
                            // TYPE_DELETE_COMPLETION marks this as the end of a delete flow, in
                            // contrast to TYPE_MYDEVICES sent from the options screen. The
                            // activity is finished right after starting it with request code 1.
                            Intent intent = new Intent(activity, GWDisconnectionActivity.class);
                            intent.putExtra(
                                    "INTENT_SCREEN_TYPE", "TYPE_DELETE_COMPLETION");
                            intent.putExtra(
                                    "INTENT_GATEWAY_PRODUCT_ID", gwProductId);
                            intent.putExtra(
                                    "INTENT_APPLIANCE_ID", selectedDevice.applianceId);
                            ((MyDeviceActivity) activity).startActivityForResult(intent, 1);
                            ((MyDeviceActivity) activity).finish();
                        }
                        else {
                            Intent intent = new Intent(activity, ThankYouForYourUseActivity.class);
                            // Clearing the task makes the thank-you screen the only one on the
                            // stack.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra(ThankYouForYourUseActivity.TITLE_EXTRA_KEY, DeviceDeleteFragment.this.getString(2131821952));
                            ((MyDeviceActivity) activity).startActivity(intent);
                            ((MyDeviceActivity) activity).finish();
                        }
                    } else {
                        // Non-type-2 devices take the same thank-you path as a gateway with
                        // several registrations.
                        Intent intent = new Intent(activity, ThankYouForYourUseActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        intent.putExtra(ThankYouForYourUseActivity.TITLE_EXTRA_KEY, DeviceDeleteFragment.this.getString(2131821952));
                        ((MyDeviceActivity) activity).startActivity(intent);
                        ((MyDeviceActivity) activity).finish();
                    }
                } else {
                    // A missing device also ends on the thank-you screen after logout.
                    Intent intent = new Intent(activity, ThankYouForYourUseActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.putExtra(ThankYouForYourUseActivity.TITLE_EXTRA_KEY, DeviceDeleteFragment.this.getString(2131821952));
                    ((MyDeviceActivity) activity).startActivity(intent);
                    ((MyDeviceActivity) activity).finish();
                }
            }

            @Override
            protected void handleResult(Object o) {
                // The task result arrives as Object and is cast back to the Boolean from
                // unregisterDevice.
                onDeleteFinished((Boolean) o);
            }

            @Override
            protected Object doInBackground(Object o) throws ApiException {
                return unregisterDevice((Void) o);
            }
        }, none);
    }

    /**
     * This layout id is the one that DeviceOptionsFragment passes to navigateTo when only one
     * device remains.
     */
    protected int getLayoutId() {
        return 2131493149;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");
        // When the app needs a restart, no view is created and the buttons are never wired.
        if (AppUtils.restartAppIfNeeded(activity)) {
            return null;
        }
        // Without a container, the layout is not inflated and null is returned.
        if (container == null) {
            return null;
        }

        final ViewGroup root = (ViewGroup) inflater.inflate(getLayoutId(), container, false);

        final Bundle arguments = getArguments();

        // getString gives null when the key is missing; the value is kept for the disconnection
        // intent.
        gwProductId = arguments.getString("MODEL_GW_PRODUCT_ID");

        final Button mBackButton = root.findViewById(R.id.back);
        final Button mDeleteDevice = root.findViewById(R.id.deleteDevice_button);
        mBackButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // The activity goes back one fragment when it can. Otherwise it reports BACK_MAINMENU_018
                // as its result and closes.
                if (!(((MyDeviceActivity) activity).popFragment())) {
                    ((MyDeviceActivity) activity).setResult(ServiceConfig.RequestCode.BACK_MAINMENU_018_RESULT_NUM.ordinal());
                    ((MyDeviceActivity) activity).finish();
                }
            }
        });
        mDeleteDevice.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                Logger.debug(TAG, "onClick START");

                 // The device is read at click time from the MODEL_NAME argument and may be null
                 // if absent.
                 DevicesResponse.Device selectedDevice = (DevicesResponse.Device)
                        arguments.getSerializable("MODEL_NAME");

                deleteDevice(selectedDevice);
            }
        });

        Logger.debug(TAG, "onCreateView END");
        return root;
    }
}
