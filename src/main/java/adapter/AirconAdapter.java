package adapter;

import android.content.Context;

import com.zennolor.SmartRAC.model.response.GWConnectAirconListResponse;

import java.util.ArrayList;

/**
 * Air conditioners a gateway can link to, by nickname (product code when it has none); the row
 * whose checkFlag is set is the chosen one.
 */
public class AirconAdapter extends TextRowAdapter<GWConnectAirconListResponse.ConnectAircon> {
    public AirconAdapter(Context context, ArrayList<GWConnectAirconListResponse.ConnectAircon> aircons) {
        super(context, aircons);
    }

    @Override
    protected String textOf(GWConnectAirconListResponse.ConnectAircon aircon) {
        // An empty nickname counts as none, and the product code is shown as it stands.
        return aircon.nickname != null && !aircon.nickname.isEmpty() ? aircon.nickname : aircon.product_code;
    }

    @Override
    protected boolean isChecked(GWConnectAirconListResponse.ConnectAircon aircon) {
        // The flag is read on every draw, so the caller changes the flags and then calls
        // notifyDataSetChanged() to move the mark.
        return aircon.checkFlag;
    }
}
