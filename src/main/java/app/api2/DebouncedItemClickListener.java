/*
 * Filters list item clicks the same way: an item click is forwarded to onDebouncedItemClick only
 * when more than one second has passed since the last forwarded one.
 */
package app.api2;

import android.view.View;
import android.widget.AdapterView;

import java.util.Calendar;

public abstract class DebouncedItemClickListener implements AdapterView.OnItemClickListener{
    private final static long ITEM_CLICK_DEBOUNCE_TIME = 1000;//1秒間
    private long lastItemClickTime = 0;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long time = Calendar.getInstance().getTimeInMillis();

        // The check is strictly greater, so a click exactly 1000 ms after the last forwarded one
        // is dropped.
        if (time - lastItemClickTime > ITEM_CLICK_DEBOUNCE_TIME) {
            lastItemClickTime = time;
            onDebouncedItemClick(parent, view, position, id);
        }
    }

    public abstract void onDebouncedItemClick(AdapterView<?> parent, View view, int position, long id);
}
