/*
 * Lists the air conditioners passed in the INTENT_ARRAY_LIST argument, with a remember checkbox
 * and an OK button. On OK with the box ticked, each aircon's latest firmware version is stored
 * through AppPrefs under its appliance id. The listener is then told and the dialog dismisses.
 * Back key-ups are consumed without closing and outside touches are disabled, so OK is the close
 * path in this code.
 */
package app.dialog;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.model.aircon.Aircon;

import adapter.FirmwareListAdapter;

import java.util.ArrayList;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;
import app.cache.AppPrefs;
import app.constants.ServiceConfig;
import listener.ActionListener;
import logging.Logger;

public class FirmwareUpdateDialog extends BaseDialogFragment {

    private static final String TAG = "l0";
    View rootView;

    ActionListener listener;

    private void registerBackKey() {
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener((v, keyCode, event) -> isBackKey(v, keyCode, event));
    }


    private void initView() {
        Logger.debug(TAG, "initView START");

        Button okButton = rootView.findViewById(R.id.ok_btn);
        CheckBox checkbox = rootView.findViewById(R.id.remember_checkbox);
        ListView listView = rootView.findViewById(R.id.device_list);
        // The serializable argument is cast to ArrayList<Aircon>. When it is absent, the list gets
        // no adapter and the OK handler skips saving.
        ArrayList<Aircon> aircons = (ArrayList<Aircon>) getArguments().getSerializable("INTENT_ARRAY_LIST");
        if (aircons != null) {
            listView.setAdapter(new FirmwareListAdapter(getActivity(), aircons));
        }

        okButton.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                // Saving happens only when the checkbox is ticked, and null aircons or aircons
                // without base info are skipped. firmwareUpdateInfo is read directly, so each
                // saved aircon is expected to carry it.
                if (checkbox.isChecked()) {
                    if (aircons != null) {
                        for (Aircon aircon : aircons) {
                            if (aircon != null && aircon.getBaseInfo() != null) {
                                String applianceId = aircon.getBaseInfo().getApplianceId();
                                String fwVersion = aircon.firmwareUpdateInfo.latest_firmware_version;

                                AppPrefs.saveFirmwareUpVersion(getActivity(), applianceId, fwVersion);
                            }
                        }
                    }
                }
                
                if (listener != null) {
                    // onAction receives an empty string; the remembered versions go to
                    // preferences, not to the listener.
                    listener.onAction("");
                }

                closeDialog();
            }
        });

        Logger.debug(TAG, "initView END");
    }

    /**
     * Returns true for the Back key-up, which consumes it and leaves the dialog open; the key-down
     * and every other key return false.
     */
    private static boolean isBackKey(View v, int keyCode, KeyEvent event) {
        if ((event.getAction() == KeyEvent.ACTION_UP) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            return true;
        }
        return false;
    }

    public void closeDialog() {
        dismiss();
    }

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.debug(TAG, "onCreateView START");
        getDialog().setCanceledOnTouchOutside(false);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // Inflated once per instance, so a repeated onCreateView reuses the same view and re-runs
        // initView on it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.dialog_firmware_update, container, false);
        }

        rootView.setClickable(true);

        initView();

        Logger.debug(TAG, "onCreateView END");
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBackKey();
        // Sent on every resume, so returning to the dialog records the screen again.
        AppUtils.sendScreenAnalytics(getActivity(), ServiceConfig.ScreenRegistry.MAIN_001_6.getTitle());
    }
}
