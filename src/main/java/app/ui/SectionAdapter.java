/*
 * Builds list rows of two kinds from one list of Row objects. A TextRow inflates a title row, sets
 * its text and sets the visibility of its two line views. A SpacerRow becomes a gray divider one
 * dp high. getView ignores convertView, so every call builds a new view.
 */
package app.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import app.auth.AppUtils;

import com.zennolor.SmartRAC.R;

import java.util.List;

public class SectionAdapter extends ArrayAdapter<SectionAdapter.Row> {

    public SectionAdapter(Context context, List<Row> rows) {
        super(context, R.layout.devices_title_row, rows);
    }

    /**
     * Empty base type; getView decides how to draw each row only by checking its runtime subclass.
     */
    public abstract static class Row {
    }

    public static class SpacerRow extends Row {
    }

    public static class TextRow extends Row {
        public int kind;
        public String text;
        /**
         * These two values default to a visible vertical line and a hidden horizontal line, and
         * getView applies them as they are.
         */
        public int firstVisibility = View.VISIBLE;
        public int secondVisibility = View.GONE;

        public TextRow(int kind, String text) {
            this.kind = kind;
            this.text = text;
        }
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        Row row = getItem(position);
        View v;

        if (row instanceof TextRow) {
            v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.devices_title_row, parent, false);
            ((TextView) v.findViewById(R.id.title)).setText(((TextRow) row).text);
            v.findViewById(R.id.vertical_line)
                    .setVisibility(((TextRow) row).firstVisibility);
            v.findViewById(R.id.horizontal_line)
                    .setVisibility(((TextRow) row).secondVisibility);
        } else if (row instanceof SpacerRow) {
            v = new View(getContext());
            // A view placed directly in a list needs AbsListView.LayoutParams; its height is one
            // dp, converted to pixels by AppUtils.dpToPx.
            v.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(1, getContext())));
            v.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.cls_c1c1c1));
        } else {
            // Any Row subclass other than TextRow and SpacerRow stops rendering with an exception.
            throw new RuntimeException("Unknown item type.");
        }

        return v;
    }
}
