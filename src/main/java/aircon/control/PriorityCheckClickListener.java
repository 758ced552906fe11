/*
 * Asks for priority confirmation when the aircon at airconIndex has priority off, reading the flag
 * from the activity's aircon rather than the fragment's mainSetting.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class PriorityCheckClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    PriorityCheckClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        if (!this.fragment.activity.findAircon(this.fragment.airconIndex).getMainSetting().getPrioritySetting()) {
            this.fragment.confirmPriority();
        }
    }
}
