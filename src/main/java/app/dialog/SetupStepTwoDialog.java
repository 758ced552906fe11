package app.dialog;

import com.zennolor.SmartRAC.R;

/**
 * Help for the gateway password field: where the password is printed.
 */
public class SetupStepTwoDialog extends SetupStepDialog {
    public SetupStepTwoDialog() {
        // These are the title and message string ids, in that order.
        super(R.string.gw_help_password_title, R.string.gw_help_password_message);
    }
}
