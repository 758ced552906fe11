package com.zennolor.SmartRAC.activity.apptop;

import android.os.Bundle;

import com.zennolor.SmartRAC.R;
import com.zennolor.SmartRAC.activity.BaseActivity;

/**
 * Notes on person detection (MAIN_032), opened from the monitor page for a result; confirming
 * reports RESULT_OK.
 */
public class RoomMonitorNotesConfirmationScreenActivity extends BaseActivity {

    @Override
    protected int getBaseLayoutId() {
        return R.layout.activity_room_monitor_notes;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeaderTitle(getString(R.string.room_monitor_notes_title));
        // Only this button reports RESULT_OK. Other ways of leaving set no result here.
        findViewById(R.id.roomMonitorNotesOkButton).setOnClickListener(v -> {
            setResult(RESULT_OK);
            finish();
        });
    }
}
