/*
 * Touch listener that returns true for every event, consuming it so the attached view's own touch
 * handling never runs.
 */
package aircon.control;

import android.view.MotionEvent;
import android.view.View;

class NoTouchListener2 implements View.OnTouchListener {

    private final AirQualityFragment fragment;

    NoTouchListener2(AirQualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
