/*
 * Debounced click handler that opens the air-quality settings activity, started through the
 * fragment rather than the activity.
 */
package aircon.control;

import android.content.Intent;
import android.view.View;

import app.api2.DebouncedClickListener;

import com.zennolor.SmartRAC.activity.apptop.AIAirQualitySettingConductMainActivity;

class AirQualityFragmentSettingClickListener extends DebouncedClickListener {

    private final AirQualityFragment fragment;

    AirQualityFragmentSettingClickListener(AirQualityFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        // The intent's context is the host activity, so the fragment must still be attached when a
        // click is handled.
        Intent setting = new Intent(this.fragment.getActivity(), AIAirQualitySettingConductMainActivity.class);
        this.fragment.startActivity(setting);
    }
}
