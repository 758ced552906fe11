/*
 * Builds each row as a plain TextView with 16dp padding and 16sp text, and reuses a recycled view
 * only when it is already a TextView. The selection lives in the entities' click flags, not in the
 * adapter, so the dialog and the adapter both read the same list.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.dialog.BaseDialogFragment;

import com.zennolor.SmartRAC.model.aircon.dialogEntity.DialogEntity;

import java.util.List;

/**
 * Rows of a selection dialog, one per DialogEntity; the entity marked click is shown selected.
 * Tapping a row marks it as the only selected one and tells the dialog its position.
 */
public class ApplianceAdapter extends BaseAdapter {
    private final Context context;
    private final List<DialogEntity> entries;
    private final BaseDialogFragment dialog;

    /**
     * The list is kept as given, so click flags written here are seen by everyone who holds it.
     */
    public ApplianceAdapter(Context context, List<DialogEntity> entries, BaseDialogFragment dialog) {
        this.context = context;
        this.entries = entries;
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // applyDimension turns 16dp into pixels for the screen density; at density 2.0 that is
        // 32.0, and the cast drops any fraction.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        DialogEntity entity = entries.get(position);
        row.setText(entity.name);
        row.setSelected(entity.click);
        row.setTypeface(null, entity.click ? Typeface.BOLD : Typeface.NORMAL);
        // A new listener is set on every bind because it captures this call's position, which a
        // recycled row would otherwise keep.
        row.setOnClickListener(v -> {
            // One pass sets the tapped flag and clears every other one, so at most one entity
            // stays selected even if several were marked before.
            for (int i = 0; i < entries.size(); i++) {
                entries.get(i).click = i == position;
            }
            // All rows are redrawn before the dialog hears the position.
            notifyDataSetChanged();
            dialog.onItemSelected(position);
        });
        return row;
    }
}
