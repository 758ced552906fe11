package adapter;

import android.content.Context;

import com.zennolor.SmartRAC.model.response.DevicesResponse;

import java.util.ArrayList;

/**
 * The user's devices, nickname and product code; the device with the given appliance id is shown
 * selected.
 */
public class DeviceListAdapter extends TextRowAdapter<DevicesResponse.Device> {
    private final String applianceId;

    public DeviceListAdapter(Context context, ArrayList<DevicesResponse.Device> devices, String applianceId) {
        super(context, devices);
        this.applianceId = applianceId;
    }

    @Override
    protected String textOf(DevicesResponse.Device device) {
        // Two lines, the nickname above the product code. A null part is shown as the text "null".
        return device.nickName + "\n" + device.productCode;
    }

    @Override
    protected boolean isChecked(DevicesResponse.Device device) {
        // With a null id no row is marked. Otherwise the row whose appliance id is an equal string
        // is marked.
        return applianceId != null && applianceId.equals(device.applianceId);
    }
}
