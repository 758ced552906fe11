/*
 * Opens the my-aircon setting screen for the aircon at airconIndex, passing its appliance id under
 * "applianceId".
 */
package aircon.control;

import android.content.Intent;
import android.view.View;

import app.api2.DebouncedClickListener;
import app.auth.AppUtils;

import com.zennolor.SmartRAC.activity.apptopmenu.MyAirconSettingActivity;

class OpenMyAirconSettingClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    OpenMyAirconSettingClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        // When AppUtils.checkNetwork returns false, this listener does nothing more.
        if (AppUtils.checkNetwork(this.fragment.activity)) {
            Intent intent = new Intent(this.fragment.activity, MyAirconSettingActivity.class);
            intent.putExtra("applianceId", this.fragment.activity.findAircon(this.fragment.airconIndex).getBaseInfo().getApplianceId());
            // Started from the fragment with request code 2, which the fragment's result handling
            // must match to receive the outcome.
            this.fragment.startActivityForResult(intent, 2);
        }
    }
}
