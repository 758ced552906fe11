/*
 * Debounced click that stops operation through the fragment; it is ignored when onBackPressed2
 * returns true.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class StopClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    StopClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        this.fragment.stopOperation();
    }
}
