package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zennolor.SmartRAC.R;

/**
 * Help shown from an input field of the gateway screens: where to find the value asked for. The
 * OK button closes it.
 */
public class SetupStepDialog extends BaseDialogFragment {

    private final int titleId;
    private final int messageId;

    /**
     * Subclasses fix the title and message in their public no-argument constructors.
     */
    SetupStepDialog(int titleId, int messageId) {
        this.titleId = titleId;
        this.messageId = messageId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_setup_step, container, false);
        ((TextView) rootView.findViewById(R.id.setupStepTitle)).setText(titleId);
        ((TextView) rootView.findViewById(R.id.setupStepMessage)).setText(messageId);
        // State loss is allowed, so OK still closes after the host has saved its state.
        rootView.findViewById(R.id.btn_ok).setOnClickListener(v -> dismissAllowingStateLoss());
        return rootView;
    }
}
