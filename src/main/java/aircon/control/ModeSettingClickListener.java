/*
 * Applies the user setting to the aircon at airconIndex, first asking for confirmation when that
 * aircon already has a user setting. In that case the work is handed to CancelDialogCallback,
 * which cancels the set-up and reapplies only when the dialog reports "cancel".
 */
package aircon.control;

import android.os.Bundle;
import android.view.View;

import app.api2.DebouncedClickListener;
import app.dialog.ConfirmDialog3;

import com.zennolor.SmartRAC.activity.apptop.MainActivityV6;
import com.zennolor.SmartRAC.model.aircon.Aircon;

class ModeSettingClickListener extends DebouncedClickListener {
    final AirconControlFragment fragment;

    ModeSettingClickListener(AirconControlFragment airconControlFragment) {
        this.fragment = airconControlFragment;
    }

    @Override
    public void onDebouncedClick(View view) {
        if (this.fragment.activity.onBackPressed2()) {
            return;
        }
        MainActivityV6 context = this.fragment.activity;
        // The declared type is already MainActivityV6, so this check fails only when activity is
        // null.
        if (context instanceof MainActivityV6) {
            MainActivityV6 mainActivityV6 = context;
            Aircon airCon = mainActivityV6.findAircon(this.fragment.airconIndex);
            // With a user setting present the dialog is shown and the method returns, so
            // applyUserSetting is not called here.
            if (airCon.getMainSetting().getIsUserSetting()) {
                ConfirmDialog3 confirmDialog2 = new ConfirmDialog3();
                Bundle args = new Bundle();
                confirmDialog2.setArguments(args);
                args.putString("type", "cancel");
                confirmDialog2.setListener(new CancelDialogCallback(this, airCon));
                confirmDialog2.show(this.fragment.activity.getFragmentManager(), (String) null);
                return;
            }
            this.fragment.applyUserSetting(airCon);
        }
    }
}
