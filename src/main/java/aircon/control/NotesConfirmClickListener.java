/*
 * Debounced click handler that opens the notes confirmation activity for a result, so the result
 * comes back to the fragment.
 */
package aircon.control;

import android.content.Intent;
import android.view.View;

import app.api2.DebouncedClickListener;

import com.zennolor.SmartRAC.activity.apptop.RoomMonitorNotesConfirmationScreenActivity;

class NotesConfirmClickListener extends DebouncedClickListener {

    private final AirQualityFragment fragment;

    NotesConfirmClickListener(AirQualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        //取扱説明確認画面へ遷移
        Intent intent = new Intent(this.fragment.getActivity(), RoomMonitorNotesConfirmationScreenActivity.class);
        // Request code 1 lets the fragment's result handling tell this launch apart from others.
        fragment.startActivityForResult(intent, 1);
    }
}
