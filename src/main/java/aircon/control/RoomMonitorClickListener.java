/*
 * Debounced click handler; each accepted click asks the fragment to open the room monitor for its
 * current appliance ID.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class RoomMonitorClickListener extends DebouncedClickListener {

    private final AirQualityFragment fragment;

    RoomMonitorClickListener(AirQualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View v) {
        this.fragment.openRoomMonitor(this.fragment.applianceId);
    }
}
