/*
 * Dialog fragment that shows a device's MAC address and current SSID and offers two actions:
 * changing the SSID through SetupController, or registering the device. show packs both strings
 * into the fragment arguments, and onCreateView reads them back into fields and wires the two
 * buttons. onResume installs the back-key listener and sends a screen analytics event. Each action
 * first checks that the host is a BaseActivity, passes this dialog to the controller and then
 * dismisses itself.
 */
package wifi.setup.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.auth.StringUtils;
import app.auth.WifiConnector;
import app.constants.ServiceConfig;
import app.dialog.BaseDialogFragment;
import logging.Logger;
import app.setup2.SetupController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

public class ChangeSsidDialog extends BaseDialogFragment {

    private static final String TAG = "b";

    /**
     * Starts the SSID change flow and closes the dialog.
     */
    private void changeSsid() {
        // When the host is not a BaseActivity, including a null host since instanceof is false for
        // null, only the two log lines run and the dialog stays open.
        Logger.log(TAG, "changeSSID START");

        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.hideProgress();

            // Start Changing SSID flow
            SetupController.getInstance(activity).changeSsid(this);

            // Closing dialog window
            dismissAllowingStateLoss();
        }
        Logger.log(TAG, "changeSSID END");
    }

    /**
     * Filled from the MAC_ADDRESS argument in onCreateView; stays null when the fragment has no
     * arguments.
     */
    String macAddress;

    /**
     * Filled from SSIDNAME the same way and shown after the current-device-name label.
     */
    String ssidName;

    /**
     * Inflated once and reused if onCreateView runs again on this instance, so the same view
     * object is returned; its text and click listeners are set again each time.
     */
    View rootView;

    /**
     * Must run only after onCreateView has returned a view, because getView() is dereferenced
     * three times; onResume meets this. Focus in touch mode is requested so the root view receives
     * key events through its OnKeyListener.
     */
    private void setupBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> isBackKey(v, keyCode, event));
    }

    /**
     * Returns true, consuming the event, only for the release (ACTION_UP) of the back key; the
     * press and every other key return false and continue to normal handling. v is not read.
     */
    private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Starts the device registration and closes the dialog.
     */
    private void registerDevice() {
        // Same host check as changeSsid. A new WifiConnector is created on every call and handed
        // to the controller with the str_service_name string as the device name.
        Logger.log(TAG, "Regist START");
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();

            WifiConnector wifiConnector = new WifiConnector();

            String deviceName = activity.getString(R.string.str_service_name);
            SetupController.getInstance(activity).registDevice(wifiConnector, this, deviceName);

            // Closing dialog window
            dismissAllowingStateLoss();
        }

        Logger.log(TAG, "Regist END");

    }

    /**
     * Both values travel as fragment arguments under MAC_ADDRESS and SSIDNAME, which onCreateView
     * reads back. The dialog is added through the framework fragment manager with no tag.
     */
    public static void show(@NonNull Activity activity, String macAddress, String ssidName) {
        ChangeSsidDialog p = new ChangeSsidDialog();
        Bundle params = new Bundle();
        params.putString("MAC_ADDRESS", macAddress);
        params.putString("SSIDNAME", ssidName);
        p.setArguments(params);
        p.show(activity.getFragmentManager(), null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Outside taps do not close the dialog, and the window background is made transparent so
        // only the inflated layout is drawn.
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_change_ssid, container, false);
        }
        rootView.setClickable(true);

        TextView title = rootView.findViewById(R.id.txt_title); // title field is used to show newly
                                                                // assigned SSID
        TextView macAddressTextView = rootView.findViewById(R.id.txt_macaddress); // displayed
                                                                                    // Device mac
                                                                                    // address
        Button buttonChange = rootView.findViewById(R.id.btn_left);
        Button buttonRegister = rootView.findViewById(2131296467);

        // Arguments are read on every view creation; when they are absent, the fields keep
        // whatever they held.
        Bundle dialogData = getArguments();
        if (dialogData != null) {
            macAddress = dialogData.getString("MAC_ADDRESS");
            ssidName = dialogData.getString("SSIDNAME");
        }

        /*
         * Set the MAC address to MAC address field
         */
        if (StringUtils.isNotEmpty(macAddress)) {
            macAddressTextView.setText(macAddress);
        }

        /*
         * Set the SSID name to SSID field
         */
        if (StringUtils.isNotEmpty(ssidName)) {
            // The label string is joined directly to the SSID with no separator, so a label "X: "
            // and SSID "Home" give "X: Home".
            title.setText(getString(R.string.str_current_device_name) + ssidName);
        }

        // Each button routes to one action method, and each of those ends by dismissing the dialog
        // once the host check passes.
        buttonChange.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                changeSsid();
            }
        });

        buttonRegister.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                registerDevice();
            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackKeyListener();
        // Sends the SETUP_307 entry of ServiceConfig.ScreenRegistry on every resume, not only the
        // first.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SETUP_307.getTitle());
    }
}
