/*
 * Debounced click that switches off in one of two ways: appliance_type 2 goes through
 * setPointSwitch(false), every other type through setOperationSwitch(false); nothing happens when
 * onBackPressed2 returns true.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class DisableToggleClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    DisableToggleClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        if (this.fragment.baseInfo.appliance_type != 2) {
            this.fragment.setOperationSwitch(false);
        } else {
            this.fragment.setPointSwitch(false);
        }
    }
}
