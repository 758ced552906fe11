/*
 * Callback for the confirmation dialog opened by ModeSettingClickListener: only the action string
 * "cancel" cancels the activity's set-up and then applies the user setting to the aircon captured
 * at construction.
 */
package aircon.control;

import com.zennolor.SmartRAC.model.aircon.Aircon;

import listener.ActionListener;

class CancelDialogCallback implements ActionListener {
    final ModeSettingClickListener modeListener;
    final Aircon aircon;

    CancelDialogCallback(ModeSettingClickListener modeSettingClickListener, Aircon aircon) {
        this.modeListener = modeSettingClickListener;
        this.aircon = aircon;
    }

    /**
     * Empty, so dismissing the dialog does nothing here.
     */
    @Override
    public void onCancel() {
    }

    @Override
    public void onAction(String action) {
        if ("cancel".equals(action)) {
            this.modeListener.fragment.activity.cancelSetUp();
            this.modeListener.fragment.applyUserSetting(this.aircon);
        }
    }
}
