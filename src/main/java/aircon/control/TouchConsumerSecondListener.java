package aircon.control;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Same as the first touch consumer, used on a second overlay; it returns true for every event, so
 * taps never reach lower views.
 */
class TouchConsumerSecondListener implements View.OnTouchListener {
    final RoomMonitorFragment fragment;

    TouchConsumerSecondListener(RoomMonitorFragment f) {

        fragment = f;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consume all touch events to prevent them from passing to
        // underlying views
        return true;
    }

}
