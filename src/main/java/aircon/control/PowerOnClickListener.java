/*
 * Powers on either at the appliance's point_code or, without a point, by resetting the point and
 * syncing the temperature.
 */
package aircon.control;

import android.view.View;

import app.api2.DebouncedClickListener;

class PowerOnClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    PowerOnClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        // Ignored while priority is on; that check comes first, so onBackPressed2 is then not
        // called.
        if (!this.fragment.mainSetting.getPrioritySetting() && !this.fragment.activity.onBackPressed2()) {
            if (this.fragment.hasPoint()) {
                this.fragment.setPointOperation(this.fragment.baseInfo.point_code, true);
                return;
            }
            this.fragment.resetPoint();
            this.fragment.syncTemperature();
        }
    }
}
