/*
 * Rows are built in code rather than from a layout, so 0 is passed as the resource id and getView
 * is overridden; each row shows the aircon's device name.
 */
package adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zennolor.SmartRAC.model.aircon.Aircon;

import java.util.List;

/**
 * Rows of the firmware update dialog: the name of each aircon that has an update.
 */
public class FirmwareListAdapter extends ArrayAdapter<Aircon> {

    public FirmwareListAdapter(Context context, List<Aircon> aircons) {
        super(context, 0, aircons);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled view only if it is a TextView; the padding here is 8dp, not the 16dp
        // the other text rows use.
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getContext().getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        Aircon aircon = getItem(position);
        // A null item, or one without base info, gives an empty row.
        row.setText(aircon != null && aircon.getBaseInfo() != null ? aircon.getBaseInfo().getDeviceName() : "");
        return row;
    }
}
