/*
 * Debounced click that switches on in one of two ways: appliance_type 2 goes through
 * setPointSwitch(true), every other type through setOperationSwitch(true); nothing happens when
 * onBackPressed2 returns true.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class EnableToggleClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    EnableToggleClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        if (this.fragment.baseInfo.appliance_type != 2) {
            this.fragment.setOperationSwitch(true);
        } else {
            this.fragment.setPointSwitch(true);
        }
    }
}
