/*
 * Dialog fragment that shows the Wi-Fi network held in a WifiShareData and lets the user either
 * pick another network or connect. show stores the data as a serializable argument, and
 * onCreateView restores it into shareData, fills the MAC and SSID fields and wires the buttons.
 * The select button opens WifiSSIDSelectionActivity with the same data and dismisses. The connect
 * button either calls SetupController.connectWifi directly or, for TKIP encryption, hands over to
 * WifiSetupResultDialog with page SETUP_312, whose left button reopens this dialog. onResume
 * installs the back-key listener and sends the SETUP_312 screen event.
 */
package wifi.setup.dialog;

import android.app.Activity;
import android.content.Intent;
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
import app.constants.ServiceConfig;
import app.dialog.BaseDialogFragment;
import logging.Logger;
import app.setup2.SetupController;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;
import com.zennolor.SmartRAC.activity.wificonnect.v2.WifiSSIDSelectionActivity;
import com.zennolor.SmartRAC.model.iotmodel.WifiShareData;

public class ConnectWifiDialog extends BaseDialogFragment {
    private static final String TAG = "d";

    /**
     * Public, and filled from the WIFI_SHARE_DATA argument in onCreateView; it is null until then
     * or when no argument was supplied. Both buttons and connectWifi read it.
     */
    public WifiShareData shareData;
    View rootView;

    /**
     * Starts the Wi-Fi connection with the shared network data and closes the dialog.
     */
    private void connectWifi() {
        Logger.log(TAG, "connectWiFi START");
        // Requires both a BaseActivity host and a non-null shareData; otherwise only the log lines
        // run and the dialog stays open.
        if (getActivity() instanceof BaseActivity && shareData != null) {
            BaseActivity activity = (BaseActivity) getActivity();

            SetupController.getInstance(activity).connectWifi(shareData.ssid, shareData.password, shareData.encryption, this);

            // Closing dialog window
            dismissAllowingStateLoss();
        }
        Logger.log(TAG, "connectWiFi END");
    }

    /**
     * Called from onResume, after the view exists. Requesting focus in touch mode lets the root
     * view's OnKeyListener receive key events.
     */
    private void setupBackKeyListener() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();

        getView().setOnKeyListener((v, keyCode, event) -> isBackKey(v, keyCode, event));
    }

    /**
     * Consumes only the back key's ACTION_UP; every other event returns false.
     */
    private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    /**
     * Stored under WIFI_SHARE_DATA, the same key used for the Intent extra when the selection
     * activity is opened.
     */
    public static void show(@NonNull Activity activity, WifiShareData wifiShareData) {
        ConnectWifiDialog p = new ConnectWifiDialog();
        Bundle params = new Bundle();
        params.putSerializable("WIFI_SHARE_DATA", wifiShareData);
        p.setArguments(params);
        p.show(activity.getFragmentManager(), null);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setCanceledOnTouchOutside(false);
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The inflated view is cached in rootView and reused on later onCreateView calls on this
        // instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.layout_connect_wifi, container, false);
        }
        rootView.setClickable(true);

        TextView title = rootView.findViewById(R.id.txt_title); // title field is used to show newly
        // assigned SSID
        TextView macAddressTextView = rootView.findViewById(R.id.txt_macaddress); // displayed
        // Device mac
        // address
        Button buttonSSIDSelect = (Button) rootView.findViewById(R.id.btn_left);
        Button buttonConnect = (Button) rootView.findViewById(R.id.btn_regist);

        Bundle dialogData = getArguments();
        // Local only; it is set when shareData is present and used just to decide whether to set
        // the title.
        String ssidName = null;
        if (dialogData != null) {
            shareData = (WifiShareData) dialogData.getSerializable("WIFI_SHARE_DATA");
            if (shareData != null) {
                ssidName = shareData.ssid;

                /*
                 * Set the MAC address to MAC address field
                 */
                if (StringUtils.isNotEmpty(shareData.macAdr)) {
                    macAddressTextView.setText(shareData.macAdr);
                }

                /*
                 * Set the SSID name to SSID field
                 */
                if (StringUtils.isNotEmpty(ssidName)) {
                    // The title is the Wi-Fi setting label followed directly by the SSID, with no
                    // separator added.
                    title.setText(getString(R.string.str_setting_wifi_setting) + shareData.ssid);
                }
            }

        }

        buttonSSIDSelect.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {
                // The current shareData, which may be null, is forwarded as the WIFI_SHARE_DATA
                // extra before this dialog closes.
                Intent intent = new Intent(getActivity(), WifiSSIDSelectionActivity.class);
                intent.putExtra("WIFI_SHARE_DATA", shareData);
                getActivity().startActivity(intent);
                dismissAllowingStateLoss();
            }
        });


        buttonConnect.setOnClickListener(new DebouncedClickListener() {

            @Override
            public void onDebouncedClick(View v) {

                // String.contains is case-sensitive: encryption "WPA-PSK TKIP" routes to the
                // result dialog, while "WPA2-PSK AES", "tkip" or a null encryption goes straight
                // to connectWifi.
                if(shareData != null && shareData.encryption != null && shareData.encryption.contains("TKIP")) {
                    // TKIP networks go through the confirmation dialog before connecting
                    WifiSetupResultDialog.show(getActivity(),shareData,"SETUP_312");
                    // This dialog closes here; the result dialog's left button can reopen it with
                    // the same data.
                    dismissAllowingStateLoss();
                } else {
                    connectWifi();
                }

            }
        });

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        setupBackKeyListener();
        // SETUP_312 is also the page tag this dialog passes to WifiSetupResultDialog.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.SETUP_312.getTitle());
    }
}
