/*
 * Debounced click that refreshes the fragment's aircon state; it is ignored when onBackPressed2
 * returns true.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class RefreshClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    RefreshClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        this.fragment.refreshAircon();
    }
}
