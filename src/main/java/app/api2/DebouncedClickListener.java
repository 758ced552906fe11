/*
 * Passes a view's clicks to onDebouncedClick at most once per second. Subclasses implement the
 * handler, and each listener instance keeps its own last-click time.
 */
package app.api2;

import android.view.View;

import java.util.Calendar;

public abstract class DebouncedClickListener implements View.OnClickListener {

    private final static long CLICK_DEBOUNCE_TIME = 1000;//1秒間
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long time = Calendar.getInstance().getTimeInMillis();

        // 最後のクリックの時間が1秒未満の場合は処理を行わない
        if (time - lastClickTime > CLICK_DEBOUNCE_TIME) {
            lastClickTime = time;
            onDebouncedClick(v);
        }
    }

    public abstract void onDebouncedClick(View v);
}
