/*
 * Debounced click handler that opens the detail view for the room id the fragment has selected at
 * the moment of the click.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class OpenDetailClickListener extends DebouncedClickListener {
    final RoomMonitorFragment fragment;

    OpenDetailClickListener(RoomMonitorFragment f) {

        fragment = f;
    }

    @Override
    public void onDebouncedClick(View view) {
        fragment.openDetail(fragment.selectedRoomId);
    }

}
