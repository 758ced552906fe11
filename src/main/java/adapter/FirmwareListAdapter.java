package adapter;

import android.content.Context;

import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.ArrayList;

/**
 * Air conditioners with a firmware update, by name and the version offered.
 */
public class FirmwareListAdapter extends TextRowAdapter<Aircon> {
    public FirmwareListAdapter(Context context, ArrayList<Aircon> aircons) {
        super(context, aircons);
    }

    @Override
    protected String textOf(Aircon aircon) {
        String name = aircon.getBaseInfo() != null ? aircon.getBaseInfo().getDeviceName() : "";
        return aircon.firmwareUpdateInfo != null ? name + "  " + aircon.firmwareUpdateInfo.latest_firmware_version : name;
    }
}
