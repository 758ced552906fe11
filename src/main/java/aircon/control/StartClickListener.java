/*
 * Debounced click that starts operation through the fragment; it is ignored when onBackPressed2
 * returns true.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class StartClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    StartClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        this.fragment.startOperation();
    }
}
