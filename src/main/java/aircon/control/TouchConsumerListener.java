package aircon.control;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Covering-view listener: returning true swallows every touch so views beneath never receive it.
 */
class TouchConsumerListener implements View.OnTouchListener {
    final RoomMonitorFragment fragment;

    TouchConsumerListener(RoomMonitorFragment f) {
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
