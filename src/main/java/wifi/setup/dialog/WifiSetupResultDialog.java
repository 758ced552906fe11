/*
 * Dialog fragment with two buttons whose actions depend on a page tag passed in by the caller;
 * ConnectWifiDialog shows it as a step before a TKIP connection. show stores the WifiShareData and
 * the tag as arguments, and onCreateView restores them into shareData and pageFrom and wires the
 * buttons. The left button goes back toward an earlier screen for SETUP_309 or SETUP_312. The
 * right button connects for SETUP_310 or SETUP_312. Any other tag just dismisses, and onResume
 * sends the SETUP_313 screen event.
 */
package wifi.setup.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.constants.ServiceConfig;
import app.dialog.BaseDialogFragment;
import logging.Logger;
import app.setup2.SetupController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.EoliaApplication;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiSSIDSelectionActivity;
import com.zennolor.SmartRAC.model.iotmodel.WifiShareData;

public class WifiSetupResultDialog extends BaseDialogFragment {

    private static final String TAG = "e";

    /**
     * Read from WIFI_SHARE_DATA in onCreateView. connectWifi reads its fields directly, so the
     * SETUP_310 and SETUP_312 paths rely on callers supplying it.
     */
    public WifiShareData shareData;

    View rootView;

    /**
     * Page tag read from PAGE_CAME_FROM. Both click handlers switch on it, and a Java switch on a
     * null String throws NullPointerException, so callers must pass a tag.
     */
    private String pageFrom;

    /**
     * Starts the Wi-Fi connection with the shared network data and closes the dialog.
     */
    private void connectWifi() {
        Logger.log(TAG, "connectWiFi START");
        // Passes null rather than this dialog as the controller's last argument. When the host is
        // not a BaseActivity, the dialog stays open.
        if (getActivity() instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) getActivity();

            SetupController.getInstance(activity).connectWifi(shareData.ssid, shareData.password, shareData.encryption, null);

            // Closing dialog window
            dismissAllowingStateLoss();
        }
        Logger.log(TAG, "connectWiFi END");
    }

    /**
     * pageFrom selects what each button does; ConnectWifiDialog passes SETUP_312.
     */
    public static void show(@NonNull Activity activity, WifiShareData wifiShareData, String pageFrom) {
        WifiSetupResultDialog p = new WifiSetupResultDialog();
        Bundle params = new Bundle();
        params.putSerializable("WIFI_SHARE_DATA", wifiShareData);
        params.putString("PAGE_CAME_FROM", pageFrom);
        p.setArguments(params);
        p.show(activity.getFragmentManager(), null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_wifi_setup_result, container, false);
        }
        rootView.setClickable(true);

        Button buttonLeft = (Button) rootView.findViewById(2131296406); // On Left side when shows 2 buttons
        Button buttonRight = rootView.findViewById(R.id.btn_regist);

        // Without arguments, both shareData and pageFrom stay null.
        Bundle dialogData = getArguments();
        if (dialogData != null) {
            shareData = (WifiShareData) dialogData.getSerializable("WIFI_SHARE_DATA");
            pageFrom = dialogData.getString("PAGE_CAME_FROM");
        }

        buttonLeft.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // SETUP_309 calls EoliaApplication.findActivity with the selection activity's
                // simple class name and then dismisses. SETUP_312 reopens ConnectWifiDialog with
                // the same shareData, returning the user to that step.
                switch (pageFrom) {
                    case "SETUP_309":
                        EoliaApplication.getInstance().findActivity(WifiSSIDSelectionActivity.class.getSimpleName());
                        dismissAllowingStateLoss();
                        break;
                    case "SETUP_312":
                        ConnectWifiDialog.show(getActivity(),shareData);
                        dismissAllowingStateLoss();
                        break;
                    default:
                        dismissAllowingStateLoss();
                }
            }
        });


        buttonRight.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // SETUP_310 and SETUP_312 share the connect path, which dismisses only when the
                // host is a BaseActivity; every other tag, SETUP_309 included, only dismisses.
                switch (pageFrom) {
                    case "SETUP_310":
                    case "SETUP_312":
                        connectWifi();
                        break;
                    default:
                        dismissAllowingStateLoss();
                }
            }
        });


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sent on every resume, whatever the page tag.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SETUP_313.getTitle());
    }
}
