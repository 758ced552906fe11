/*
 * Shows each network's SSID; no row is shown selected, since isChecked keeps TextRowAdapter's
 * default.
 */
package adapter;

import android.content.Context;

import com.zennolor.SmartRAC.model.iotmodel.WifiData;

import java.util.ArrayList;

/**
 * Wi-Fi networks found, by SSID.
 */
public class WifiSsidListAdapter extends TextRowAdapter<WifiData> {
    public WifiSsidListAdapter(Context context, ArrayList<WifiData> networks) {
        super(context, networks);
    }

    @Override
    protected String textOf(WifiData network) {
        return network.ssid;
    }
}
