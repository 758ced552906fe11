package app.dialog;

import com.zennolor.SmartRAC.R;

/**
 * Help for the gateway ID field: where the ID is printed.
 */
public class SetupStepOneDialog extends SetupStepDialog {
    public SetupStepOneDialog() {
        // These are the title and message string ids, in that order.
        super(R.string.gw_help_id_title, R.string.gw_help_id_message);
    }
}
