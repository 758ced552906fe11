/*
 * Subclasses supply only an entry's text and, optionally, whether it is checked; getView builds
 * and styles the TextView and applies both, so row styling is decided in one place. Entries are
 * read from the held list on every call.
 */
package adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * List rows of one line of text each, as ApplianceAdapter draws them; a checked row is shown
 * selected and bold. The list is the caller's own: after changing it the caller calls
 * notifyDataSetChanged().
 */
public abstract class TextRowAdapter<T> extends BaseAdapter {
    protected final Context context;
    /**
     * May be null, which counts as zero rows.
     */
    protected final List<T> entries;

    protected TextRowAdapter(Context context, List<T> entries) {
        this.context = context;
        this.entries = entries;
    }

    /**
     * Called once for every row that is bound.
     */
    protected abstract String textOf(T entry);

    /**
     * By default no row is checked, so subclasses without a selection need not override this.
     */
    protected boolean isChecked(T entry) {
        return false;
    }

    @Override
    public int getCount() {
        return entries == null ? 0 : entries.size();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        row.setPadding(padding, padding, padding, padding);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        T entry = entries.get(position);
        // Asked once per bind, so the selected state and the bold face always agree.
        boolean checked = isChecked(entry);
        row.setText(textOf(entry));
        row.setSelected(checked);
        row.setTypeface(null, checked ? Typeface.BOLD : Typeface.NORMAL);
        return row;
    }
}
